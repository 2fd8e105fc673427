/*
 * Two log levels: NONE keeps Logger silent, and DEBUG lets it write.
 */
package im.arena.commons

enum class LogLevel {
    NONE, DEBUG
}
