/*
 * Checks HttpClient.builderOkHttp against a MockWebServer. The first call must reach the server
 * with four identifying headers. After the active network is removed, a repeat of the same request
 * must still return the body without a second server hit. That shows the client answers from its
 * cache when offline.
 */
package im.arena.commons

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {

    @Test
    fun headersAndOfflineCache() {
        val context = RuntimeEnvironment.getApplication()
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("news"))
        // LogLevel.NONE keeps the logging setup quiet during the test.
        val client = HttpClient.builderOkHttp(context, LogLevel.NONE).build()
        val request = Request.Builder().url(server.url("/news")).build()

        assertEquals("news", client.newCall(request).execute().use { it.body!!.string() })
        val recorded = server.takeRequest()
        // The expected app identifier is this package name, and the version headers are expected
        // to match each other.
        assertEquals("im.arena.commons", recorded.getHeader("x-app-identifier"))
        assertEquals("1.22.0", recorded.getHeader("x-client-version"))
        assertEquals("1.22.0", recorded.getHeader("x-sdk-version"))
        assertEquals("Android", recorded.getHeader("x-platform-id"))

        // Taking away the active network makes the context helpers report offline for the next
        // call.
        shadowOf(connectivityManager).setActiveNetworkInfo(null)
        assertEquals("news", client.newCall(request).execute().use { it.body!!.string() })
        // A count of 1 proves the second body came from the cache, not the network.
        assertEquals(1, server.requestCount)
        server.shutdown()
    }
}
