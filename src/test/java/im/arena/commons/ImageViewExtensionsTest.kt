/*
 * Checks the ImageView loading helpers against a MockWebServer that serves one 60x40 PNG for every
 * path except /missing. Each case builds a fresh ImageView through show, which fixes the view at
 * 150x100. It then runs one helper and checks the drawable shown at once. awaitBitmap then pumps
 * the main looper until the loaded bitmap arrives and checks its final size. The error case waits
 * until the server has seen the failing request before checking that the placeholder stays.
 */
package im.arena.commons

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageViewExtensionsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The placeholder's intrinsic 30x20 size is what the size-less resize helpers are expected to
     * use.
     */
    private val placeholder = GradientDrawable().apply { setSize(30, 20) }
    private val server = MockWebServer()

    @Test
    fun showsPlaceholderThenImage() {
        val png = ByteArrayOutputStream()
        // The source image is 60x40, so every expected size below comes from scaling, not from the
        // file itself.
        ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = if (request.path == "/missing") {
                MockResponse().setResponseCode(404)
            } else {
                MockResponse().setBody(Buffer().write(png.toByteArray()))
            }
        }

        // With no placeholder, a black ColorDrawable shows while loading, and the result fills the
        // 150x100 view.
        val black = show { load(url("load")) }
        assertEquals(Color.BLACK, (black.drawable as ColorDrawable).color)
        assertSize(150, 100, black.awaitBitmap())

        // Each entry holds a helper call and the bitmap width and height it should produce. circle
        // gives a 100x100 square, from the view's shorter side. resize takes an explicit 90x60.
        // resize and resizeCrop with no size fall back to the placeholder's 30x20.
        val calls = listOf<Triple<ImageView.(String) -> Drawable?, Int, Int>>(
            Triple({ load(it, placeholder) }, 150, 100),
            Triple({ circle(it, placeholder) }, 100, 100),
            Triple({ resize(it, placeholder, 90, 60) }, 90, 60),
            Triple({ resize(it, placeholder) }, 30, 20),
            Triple({ resizeCrop(it, placeholder) }, 30, 20)
        )
        calls.forEachIndexed { index, (call, width, height) ->
            val imageView = show { assertSame(placeholder, call(url("image$index"))) }
            assertSame(placeholder, imageView.drawable)
            assertSize(width, height, imageView.awaitBitmap())
        }

        // A null URL shows the default black, or the given placeholder, and starts no load.
        assertEquals(Color.BLACK, (show { load(null) }.drawable as ColorDrawable).color)
        assertSame(placeholder, show { load(null, placeholder) }.drawable)
        // Passing a null placeholder makes load return null and leaves the view empty.
        assertNull(show { assertNull(load(url("none"), null)) }.drawable)

        val missing = show { load(url("missing"), placeholder) }
        // takeRequest blocks and also returns earlier images' requests, so this skips ahead until
        // the 404 request has actually been served.
        while (server.takeRequest().path != "/missing") continue
        // Gives the failed load time to post a result, so the next check shows the error did not
        // replace the placeholder.
        idleMainLooper(500)
        assertSame(placeholder, missing.drawable)
        server.shutdown()
    }

    private fun url(path: String) = server.url("/$path").toString()

    /**
     * Setting the view as the activity content with 150x100 params gives it that size, which the
     * helpers read.
     */
    private fun show(call: ImageView.() -> Unit): ImageView {
        val imageView = ImageView(activity)
        activity.setContentView(imageView, ViewGroup.LayoutParams(150, 100))
        imageView.call()
        return imageView
    }

    /**
     * Waits up to 10 seconds. If no BitmapDrawable arrives by then, the cast throws and fails the
     * test.
     */
    private fun ImageView.awaitBitmap(): Bitmap {
        idleMainLooper(10000) { drawable is BitmapDrawable }
        return (drawable as BitmapDrawable).bitmap
    }

    /**
     * Runs queued main-thread tasks, then sleeps 10 ms so background loads can post their results.
     * With the default condition it keeps going for the full time.
     */
    private fun idleMainLooper(millis: Long, until: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Comparing both sizes as one list puts the actual width and height together in any failure
     * message.
     */
    private fun assertSize(width: Int, height: Int, bitmap: Bitmap) {
        assertEquals(listOf(width, height), listOf(bitmap.width, bitmap.height))
    }
}
