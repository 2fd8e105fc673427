/*
 * Checks the View visibility helpers. The single-view helpers set the state and return the same
 * view, so calls can be chained. The plural helpers take any number of views, skip null entries,
 * and set each remaining view to the same state.
 */
package im.arena.commons

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewExtensionsTest {

    @Test
    fun visibility() {
        val view = View(RuntimeEnvironment.getApplication())
        val other = View(RuntimeEnvironment.getApplication())

        // Returning the receiver itself is what allows chained calls.
        assertSame(view, view.gone())
        assertEquals(View.GONE, view.visibility)
        assertSame(view, view.invisible())
        assertEquals(View.INVISIBLE, view.visibility)
        assertSame(view, view.visible())
        assertEquals(View.VISIBLE, view.visibility)

        // The null entry in the middle must be skipped without stopping the views after it.
        view.goneViews(view, null, other)
        assertEquals(listOf(View.GONE, View.GONE), listOf(view.visibility, other.visibility))
        view.invisibleViews(view, other)
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE), listOf(view.visibility, other.visibility))
        view.visibleViews(view, null, other)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(view.visibility, other.visibility))
    }
}
