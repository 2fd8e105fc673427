/*
 * Checks the shared RegexManager patterns through extractItem, which returns the given capture
 * group of the first match. hasValue only reports whether a pattern matches. Inputs cover an HTML
 * image tag and Twitter, YouTube, Instagram and poll URLs, plus null and non-matching text.
 */
package im.arena.commons

import im.arena.commons.RegexManager.PATTERN_HTML_IMG
import im.arena.commons.RegexManager.PATTERN_INSTAGRAM
import im.arena.commons.RegexManager.PATTERN_POLL
import im.arena.commons.RegexManager.PATTERN_TWITTER
import im.arena.commons.RegexManager.PATTERN_YOUTUBE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RegexManagerTest {

    @Test
    fun extractItemAndHasValue() {
        // The img pattern must ignore tag and attribute case and skip other attributes before SRC.
        assertEquals("https://cdn.example/a.png", RegexManager.extractItem(PATTERN_HTML_IMG, "<p><IMG alt='' SRC=\"https://cdn.example/a.png\"/></p>", 1))
        assertEquals("arena", RegexManager.extractItem(PATTERN_TWITTER, "https://twitter.com/arena", 1))
        // The YouTube id is in group 2, not group 1.
        assertEquals("xyz", RegexManager.extractItem(PATTERN_YOUTUBE, "https://www.youtube.com/embed/xyz", 2))
        assertEquals("arena.im", RegexManager.extractItem(PATTERN_INSTAGRAM, "https://www.instagram.com/arena.im/", 1))
        assertEquals("42", RegexManager.extractItem(PATTERN_POLL, "https://arena.im/poll/42", 1))
        // Null input gives null rather than throwing.
        assertNull(RegexManager.extractItem(PATTERN_POLL, null, 1))
        assertTrue(RegexManager.hasValue(PATTERN_TWITTER, "https://twitter.com/arena"))
        // Only twitter.com hosts match, so x.com links are rejected.
        assertFalse(RegexManager.hasValue(PATTERN_TWITTER, "https://x.com/arena"))
    }
}
