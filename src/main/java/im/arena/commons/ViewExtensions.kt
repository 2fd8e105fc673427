package im.arena.commons

import android.view.View

/**
 * toggle the visibility of views
 */
public fun View.visible(): View {
    visibility = View.VISIBLE

    // Returning the receiver lets calls be chained.
    return this
}

/**
 * toggle the visibility of views
 */
public fun View.gone(): View {
    visibility = View.GONE

    return this
}

/**
 * toggle the visibility of views
 */
public fun View.invisible(): View {
    visibility = View.INVISIBLE

    return this
}

/**
 * Only the passed views change, not the receiver, and unlike the two below, null entries are not
 * accepted.
 */
fun View.invisibleViews(vararg views : View) {
    for (view in views) view.visibility = View.INVISIBLE
}

/**
 * Null entries are skipped, so optional views can be passed directly.
 */
fun View.goneViews(vararg views : View?) {
    for (view in views) view?.visibility = View.GONE
}

fun View.visibleViews(vararg views : View?) {
    for (view in views) view?.visibility = View.VISIBLE
}
