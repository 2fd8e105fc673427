/*
 * normalize matches provider names in any letter case, and maps unknown names and null to UNKNOWN.
 */
package im.arena.commons

import org.junit.Assert.assertEquals
import org.junit.Test

class ProviderTest {

    @Test
    fun normalize() {
        assertEquals(Provider.TWITTER, Provider.normalize("Twitter"))
        assertEquals(Provider.INSTAGRAM, Provider.normalize("INSTAGRAM"))
        assertEquals(Provider.UNKNOWN, Provider.normalize("tiktok"))
        assertEquals(Provider.UNKNOWN, Provider.normalize(null))
    }
}
