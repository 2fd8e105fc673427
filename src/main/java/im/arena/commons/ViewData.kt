/*
 * Pairs a load status with optional data or an error.
 */
package im.arena.commons

class ViewData<out D>(
        val status: Status,
        val data: D? = null,
        val error: Throwable? = null,
) {
    enum class Status {
        LOADING, SUCCESS, ERROR,
    }
}
