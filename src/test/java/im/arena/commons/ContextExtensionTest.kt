/*
 * Checks the Context helpers against Robolectric's shadowed permissions and connectivity service.
 * Each connectivity case first installs NetworkCapabilities on the active network, then reads
 * isOnline and isConnectedWifi. The checks depend on order: the later steps take away capabilities
 * and then the whole active network. The last step calls isOnline on a null receiver, so the
 * helper must accept a nullable Context.
 */
package im.arena.commons

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class ContextExtensionTest {

    /**
     * Both properties share one application, so shadow changes made through connectivityManager
     * are what the context helpers see.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Test
    fun hasPermission() {
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET)
        assertTrue(context.hasPermission(Manifest.permission.INTERNET))
        assertFalse(context.hasPermission(Manifest.permission.CAMERA))
        // A null permission name is expected to give false, not an exception.
        assertFalse(context.hasPermission(null))
    }

    @Test
    fun formatColor() {
        assertEquals(Color.RED, context.formatColor("#FF0000"))
        // Empty or unparseable colour strings fall back to white instead of throwing.
        assertEquals(Color.WHITE, context.formatColor(""))
        assertEquals(Color.WHITE, context.formatColor("Transparent"))
    }

    @Test
    fun isOnlineAndIsConnectedWifi() {
        setTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        assertTrue(context.isOnline())
        assertFalse(context.isConnectedWifi())

        setTransport(NetworkCapabilities.TRANSPORT_WIFI)
        assertTrue(context.isOnline())
        assertTrue(context.isConnectedWifi())

        // The active network still exists but has no capabilities, which must count as offline.
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, null)
        assertFalse(context.isOnline())

        // With no active network at all, both checks must return false.
        shadowOf(connectivityManager).setActiveNetworkInfo(null)
        assertFalse(context.isOnline())
        assertFalse(context.isConnectedWifi())
        assertFalse(null.isOnline())
    }

    /**
     * Replaces the active network's capabilities with a fresh object that carries only the given
     * transport, so no earlier transport carries over.
     */
    private fun setTransport(transport: Int) {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
    }
}
