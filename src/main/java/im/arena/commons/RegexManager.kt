/*
 * Holds regex pattern strings for pulling links and ids out of HTML and social-media URLs. Its
 * helpers compile the pattern on each call and search a nullable string, treating null as empty.
 */
package im.arena.commons

import java.util.regex.Pattern

import org.intellij.lang.annotations.Language

object RegexManager {

    @Language("RegExp")
    const val PATTERN_HTML_IMG = "(?i)<img[^>]+?src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>"

    @Language("RegExp")
    const val PATTERN_HTML_IFRAME = "<iframe[^>]+?src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>"

    @Language("RegExp")
    const val PATTERN_TWITTER = "^https://twitter.com/(\\S.+\\S)/?.*\$"

    @Language("RegExp")
    const val PATTERN_YOUTUBE = "^https://www.youtube.com/(\\S.+\\S)/(\\S.+\\S)"

    @Language("RegExp")
    const val PATTERN_INSTAGRAM = "^https://www.instagram.com/([A-Za-z0-9_](?:(?:[A-Za-z0-9_]|(?:\\.(?!\\.))){0,28}(?:[A-Za-z0-9_]))?)"

    @Language("RegExp")
    const val PATTERN_FACEBOOK = "^https://www.facebook.com/(\\S.+\\S)/"

    @Language("RegExp")
    const val PATTERN_STATIONFY = "^https://media-cdn.example/(\\S.+\\S)"

    @Language("RegExp")
    const val PATTERN_POLL = "poll/(\\d+)"

    fun extractItem(
            regex: String,
            field: String?,
            group: Int
    ): String? {
        val matcher = Pattern.compile(regex).matcher(field ?: "")
        // Returns the requested group of the first match, so PATTERN_POLL on "x/poll/42" with
        // group 1 gives "42"; no match gives null.
        return if (matcher.find()) matcher.group(group) else null
    }

    fun hasValue(regex: String, field: String?): Boolean {
        // find() searches anywhere in the text, so a pattern without ^ also matches inside longer
        // strings.
        return Pattern.compile(regex).matcher(field ?: "").find()
    }
}
