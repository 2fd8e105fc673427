/*
 * Checks Logger's lifecycle and level filtering through Robolectric's captured log. instance must
 * throw until configure has run. configure can then be called again to change both the level and
 * the tag. Output is checked by tag, so each configuration's messages are read separately.
 */
package im.arena.commons

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    @Test
    fun logsOnlyAtDebug() {
        // Getting the logger before any configure call is expected to throw
        // IllegalAccessException.
        assertThrows(IllegalAccessException::class.java) { Logger.instance() }

        Logger.configure(LogLevel.NONE, "Quiet")
        Logger.instance().debug("hidden %d", 1)
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty())

        Logger.configure(LogLevel.DEBUG, "Tag")
        Logger.instance().debug("shown %d", 2)
        Logger.instance().error(IllegalStateException(), "failed %s", "call")
        // Arguments are formatted in, and error logs only the formatted message as msg, with the
        // exception passed separately.
        assertEquals(listOf("shown 2", "failed call"), ShadowLog.getLogsForTag("Tag").map { it.msg })
    }
}
