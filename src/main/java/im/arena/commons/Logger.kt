/*
 * Wraps android.util.Log behind one shared instance that configure() must create before instance()
 * is called, or instance() throws IllegalAccessException. Messages are built with String.format
 * and written only when the configured level is not below DEBUG.
 */
package im.arena.commons

import android.util.Log

@Suppress("unused", "MemberVisibilityCanBePrivate")
class Logger(
        private val logLevel: LogLevel,
        private val tag: String
) {

    fun debug(format: String, vararg extra: Any?) {
        if (shouldLog(LogLevel.DEBUG)) {
            // Formatting runs only after the level check passes, so arguments are not formatted
            // when logging is off.
            val message = format.format(*extra)
            Log.d(tag, message)
        }
    }

    fun error(error: Throwable?, format: String, vararg extra: Any?) {
        if (shouldLog(LogLevel.DEBUG)) {
            val message = format.format(*extra)
            Log.e(tag, message, error)
        }
    }

    /**
     * Depends on LogLevel ordering: a message is written only if the configured level compares at
     * least as high as the requested one.
     */
    private fun shouldLog(level: LogLevel) = logLevel >= level

    companion object {
        private const val EXCEPTION_MESSAGE =
                "Logger not configured! Call Logger.configure() in Application's onCreate() method."
        private const val DEFAULT_TAG = "Logger"

        private lateinit var logger: Logger

        private fun checkInitialized() {
            if (!this::logger.isInitialized) {
                throw IllegalAccessException(EXCEPTION_MESSAGE)
            }
        }

        @Throws(IllegalAccessException::class)
        fun instance(): Logger {
            checkInitialized()
            return logger
        }

        /**
         * Calling this again replaces the shared instance, and a null tag falls back to
         * DEFAULT_TAG.
         */
        fun configure(logLevel: LogLevel = LogLevel.NONE, tag: String? = null) {
            logger = Logger(logLevel, tag ?: DEFAULT_TAG)
        }
    }
}
