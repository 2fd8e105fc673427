/*
 * Extension helpers on Context for permission checks, colour parsing and connectivity queries.
 * Both connectivity checks get the ConnectivityManager through one private lookup and turn a
 * missing service into false. On API 23 and later they read the active network's transports; on
 * older releases they read the legacy NetworkInfo.
 */
package im.arena.commons

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Compared against the lowercased input, so "Transparent" and "TRANSPARENT" also match.
 */
private const val TRANSPARENT = "transparent"

/**
 * A null permission returns false without any query; otherwise the result is true only when the
 * calling process or this one holds the permission.
 */
fun Context.hasPermission(permission: String?): Boolean {
    return permission?.let {
        PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(it)
    } ?: false
}

/**
 * Null, empty or "transparent" input returns the platform white instead of being parsed; any other
 * string goes to Color.parseColor, so "#FF0000" gives opaque red.
 */
fun Context.formatColor(color: String?): Int {
    return if (color.isNullOrEmpty() || color.toLowerCase() == TRANSPARENT) {
        ContextCompat.getColor(this, android.R.color.white)
    } else Color.parseColor(color)
}

/**
 * The receiver may be null, and then the lookup yields null and the result is false. On API 23 and
 * later the active network counts as online only if it has one of the five listed transports.
 */
fun Context?.isOnline(): Boolean {
    val connectivityManager = deviceConnectivityManager(this) ?: return false
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapability =
            connectivityManager.getNetworkCapabilities(network) ?: return false
        when {
            networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
            networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> true
            networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            else -> false
        }
    } else {
        val network = connectivityManager.activeNetworkInfo ?: return false
        network.isConnectedOrConnecting
    }
}

/**
 * Follows the same API split as isOnline but accepts only Wi-Fi: a Wi-Fi transport, or on older
 * releases a connected or connecting network of TYPE_WIFI.
 */
fun Context.isConnectedWifi(): Boolean {
    val connectivityManager = deviceConnectivityManager(this) ?: return false
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapability =
            connectivityManager.getNetworkCapabilities(network) ?: return false
        when {
            networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            else -> false
        }
    } else {
        val network = connectivityManager.activeNetworkInfo ?: return false
        if (network.isConnectedOrConnecting && network.type == ConnectivityManager.TYPE_WIFI) {
            true
        } else {
            false
        }
    }
}

/**
 * The safe cast returns null when the context is null or the service is not a ConnectivityManager,
 * and callers map that null to false.
 */
private fun deviceConnectivityManager(context: Context?) = context?.getSystemService(
    Context.CONNECTIVITY_SERVICE
) as? ConnectivityManager
