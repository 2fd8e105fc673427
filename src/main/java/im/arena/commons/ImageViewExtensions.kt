/*
 * Extension functions that start Glide image loads into an ImageView, each chaining format, sizing
 * or cropping options before into(this). Every variant uses one drawable as the placeholder, the
 * error image and the fallback image. The view therefore shows the same picture while loading, on
 * failure, and when the url is null. Variants that take a nullable placeholder return null
 * straight away when it is absent and start no request; otherwise they return that same drawable.
 */
package im.arena.commons

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget

fun ImageView.load(url: String?, bitmapConfig: DecodeFormat = DecodeFormat.PREFER_RGB_565): ViewTarget<ImageView, Drawable> {
    // One black drawable covers the placeholder, error and fallback cases, and this variant
    // returns Glide's target rather than a drawable.
    val emptyColor = ColorDrawable(Color.BLACK)
    return Glide.with(context).load(url).format(bitmapConfig).placeholder(emptyColor).error(emptyColor).fallback(emptyColor).into(this)
}

fun ImageView.load(url: String?, placeholder: Drawable?, bitmapConfig: DecodeFormat = DecodeFormat.PREFER_RGB_565): Drawable? {
    placeholder ?: return null
    Glide.with(context).load(url).format(bitmapConfig).placeholder(placeholder).error(placeholder).fallback(placeholder).into(this)
    return placeholder
}

fun ImageView.circle(url: String?, placeholder: Drawable?, bitmapConfig: DecodeFormat = DecodeFormat.PREFER_RGB_565): Drawable? {
    placeholder ?: return null

    Glide.with(context).load(url).format(bitmapConfig).placeholder(placeholder)
            .apply(RequestOptions.circleCropTransform()).error(placeholder).fallback(placeholder).into(this)
    return placeholder
}

fun ImageView.resize(url: String?, placeholder: Drawable?, widthInPx: Int = 0, heightInPx: Int = 0): Drawable? {
    placeholder ?: return null

    Glide.with(context).load(url).override(widthInPx, heightInPx).placeholder(placeholder).error(placeholder).fallback(placeholder).into(this)
    return placeholder
}

fun ImageView.resize(url: String?, placeholder: Drawable?, bitmapConfig: DecodeFormat = DecodeFormat.PREFER_RGB_565): Drawable? {
    placeholder ?: return null

    // Decodes at the placeholder's intrinsic size, so a 120x80 placeholder requests the image at
    // 120x80.
    Glide.with(context).load(url).format(bitmapConfig)
            .override(placeholder.intrinsicWidth, placeholder.intrinsicHeight)
            .placeholder(placeholder).error(placeholder).fallback(placeholder).into(this)
    return placeholder
}

fun ImageView.resizeCrop(url: String?, placeholder: Drawable?, bitmapConfig: DecodeFormat = DecodeFormat.PREFER_RGB_565): Drawable? {
    placeholder ?: return null

    // Uses the same sizing as resize, then centerCrop fills those bounds by cutting off the
    // overflow.
    Glide.with(context).load(url).format(bitmapConfig)
        .override(placeholder.intrinsicWidth, placeholder.intrinsicHeight)
        .centerCrop()
        .placeholder(placeholder).error(placeholder).fallback(placeholder).into(this)
    return placeholder
}
