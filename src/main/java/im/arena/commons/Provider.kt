/*
 * Maps provider names to a fixed set of enum entries; normalize lowercases its input, so "YouTube"
 * gives YOUTUBE, while null or any other text gives UNKNOWN.
 */
package im.arena.commons

import androidx.annotation.Keep

@Keep
enum class Provider(val value: String) {

    TWITTER(value = "twitter"),

    FACEBOOK(value = "facebook"),

    YOUTUBE(value = "youtube"),

    INSTAGRAM(value = "instagram"),

    UNKNOWN(value = "unknown");

    companion object {

        fun normalize(provider: String?): Provider = when (provider?.lowercase()) {
            TWITTER.value -> TWITTER
            FACEBOOK.value -> FACEBOOK
            YOUTUBE.value -> YOUTUBE
            INSTAGRAM.value -> INSTAGRAM
            else -> UNKNOWN
        }
    }
}
