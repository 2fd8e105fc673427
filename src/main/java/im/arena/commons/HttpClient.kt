/*
 * Prepares an OkHttpClient.Builder for the library's HTTP calls. It adds a logging interceptor,
 * identity headers, a forced-cache rule for offline use and a network interceptor, plus a 25 MiB
 * disk cache and 10-second timeouts. Application interceptors run in the order they are added:
 * logging, then headers, then offline. So the logger sees requests before the headers and the
 * cache rule are applied. The caller finishes the builder, and can add more before calling
 * build().
 */
package im.arena.commons

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.Keep
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

@Keep
internal object HttpClient {

    private const val HEADER_KEY_APP_IDENTIFIER = "x-app-identifier"
    private const val HEADER_KEY_CLIENT_VERSION = "x-client-version"
    private const val HEADER_KEY_LIBRARY_VERSION = "x-sdk-version"
    private const val HEADER_KEY_PLATFORM = "x-platform-id"

    private const val HEADER_VALUE_PLATFORM = "Android"

    private const val CACHE_ARENA = "arena_http_client"

    /**
     * 25 * 1024 * 1024 = 26,214,400 bytes.
     */
    private const val CACHE_SIZE = 25L * 1024 * 1024

    private const val TIME_OUT = 10L

    /**
     * The application context supplies the package info and the cache directory. The offline
     * interceptor gets the original context but turns it into the application context on each
     * request.
     */
    fun builderOkHttp(context: Context, logLevel: LogLevel): OkHttpClient.Builder {
        val applicationContext = context.applicationContext
        val packageInfo = packageInfo(applicationContext)
        return OkHttpClient.Builder()
            .addInterceptor(providerInterceptorLogging(logLevel))
            .addInterceptor(providerHeaderInterceptor(packageInfo?.packageName, packageInfo?.versionName))
            .addInterceptor(providerInterceptorOffline(context))
            .addNetworkInterceptor(providerInterceptorCache())
            .cache(Cache(File(applicationContext.cacheDir, CACHE_ARENA), CACHE_SIZE))
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
    }

    /**
     * DEBUG logs full headers and bodies; any other level logs nothing.
     */
    private fun providerInterceptorLogging(logLevel: LogLevel): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().setLevel(
            if (logLevel == LogLevel.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        )
    }

    /**
     * If the package cannot be found, this returns null, and the identity headers are then sent as
     * empty strings.
     */
    private fun packageInfo(context: Context): PackageInfo? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (exception: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * When offline, FORCE_CACHE makes OkHttp answer only from the disk cache; with no cached
     * entry, OkHttp gives a 504 response and makes no network call.
     */
    private fun providerInterceptorOffline(context: Context): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                var request = chain.request()
                val builder = request.newBuilder()
                val applicationContext = context.applicationContext
                if (!isOnline(applicationContext)) {
                    builder.cacheControl(CacheControl.FORCE_CACHE)
                }
                request = builder.build()
                return chain.proceed(request)
            }
        }
    }

    /**
     * As a network interceptor, this sees each raw network response before the cache stores it.
     * Public responses pass through unchanged; others are rebuilt with the same headers.
     */
    private fun providerInterceptorCache(): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val response = chain.proceed(chain.request())
                return if (response.cacheControl.isPublic) response
                else response.newBuilder().headers(response.headers).build()
            }
        }
    }

    /**
     * header() replaces any existing value with the same name, so the values set here win over
     * earlier ones.
     */
    private fun providerHeaderInterceptor(applicationId: String?, versionName: String?): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                var request = chain.request()
                val builder = request.newBuilder()
                builder.header(HEADER_KEY_APP_IDENTIFIER, applicationId ?: "")
                builder.header(HEADER_KEY_CLIENT_VERSION, versionName ?: "")
                builder.header(HEADER_KEY_LIBRARY_VERSION, "1.22.0")
                builder.header(HEADER_KEY_PLATFORM, HEADER_VALUE_PLATFORM)
                request = builder.build()
                return chain.proceed(request)
            }
        }
    }

    /**
     * Unlike Context.isOnline, this counts only cellular, Wi-Fi and Ethernet on API 23 and later,
     * so a network that is only VPN or Bluetooth counts as offline here.
     */
    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? ConnectivityManager ?: return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return false
            val networkCapability = connectivityManager.getNetworkCapabilities(network) ?: return false
            when {
                networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        } else {
            val network = connectivityManager.activeNetworkInfo ?: return false
            network.isConnectedOrConnecting
        }
    }
}
