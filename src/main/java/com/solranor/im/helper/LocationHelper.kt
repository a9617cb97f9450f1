/*
 * Supplies a one-shot device location by trying the network provider, then GPS, then an IP lookup
 * made through a JSON request. getLocation makes concurrent callers wait on the requesting flag
 * and reuses a cached result younger than 0.3 s. Before querying providers, it asks for
 * permissions and checks that location services are on. getLocationFromProvider races one
 * current-location request against a 5-second timer and cancels whichever loses. requestLocation
 * and requestLocationCallback run getLocation on the application's lifecycleScope and hand the
 * result to a callback from a finally block.
 */
package com.solranor.im.helper

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import androidx.core.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.util.Consumer
import androidx.lifecycle.lifecycleScope
import com.solranor.im.R
import com.solranor.im.ZugaIM
import com.solranor.im.actions.IpToLocationAction
import com.solranor.im.mvp.base.MvpView
import com.solranor.im.mvp.net.requestJsonObject
import com.solranor.im.utils.DimenUtils
import com.solranor.im.utils.Logger
import com.solranor.im.utils.PermissionUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.Executor
import kotlin.coroutines.resume

internal object LocationHelper : LocationListenerCompat {

    @JvmField
    val instance = this
    private const val FINE = Manifest.permission.ACCESS_FINE_LOCATION
    private const val COARSE = Manifest.permission.ACCESS_COARSE_LOCATION
    val logger = Logger(LocationHelper::class.java)
    /**
     * Most recent result from getLocation, written in its finally block even when that result is
     * null, and reused while younger than 0.3 s.
     */
    private var lastLocation: Location? = null
    /**
     * Set once getLocation passes the cache check and cleared on each of its later return paths;
     * other getLocation calls poll it before starting.
     */
    private var requesting = false

    abstract class LocationListener {
        abstract val owner: MvpView?
        abstract fun onLocation(location: Location?)

        /**
         * Forwards only when owner is non-null and isAlive is true, so a listener with no owner
         * never receives a location.
         */
        fun deliver(location: Location) {
            if (owner?.isAlive == true) {
                onLocation(location)
            }
        }
    }

    @SuppressLint("MissingPermission")
    suspend fun getLocationFromProvider(provider: String): Location? {
        val coarseResult = androidx.core.content.ContextCompat.checkSelfPermission(ZugaIM.getInstance(), COARSE)
        val fineResult = androidx.core.content.ContextCompat.checkSelfPermission(ZugaIM.getInstance(), FINE)
        // Returns null only when both permissions are missing; either coarse or fine is enough to
        // continue.
        if (coarseResult != PackageManager.PERMISSION_GRANTED && fineResult != PackageManager.PERMISSION_GRANTED
        ) return null
        val locationManager =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ZugaIM.getInstance().getSystemService(LocationManager::class.java)
            } else {
                ZugaIM.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            }
        // Returns null, without waiting, when location is switched off globally or for this
        // provider.
        if (!LocationManagerCompat.isLocationEnabled(locationManager)) return null
        if (!locationManager.isProviderEnabled(provider)) return null
        return coroutineScope {
            val jobLocation = async {
                suspendCancellableCoroutine<Location?> { continuation ->
                    val cancellationSignal = CancellationSignal()
                    LocationManagerCompat.getCurrentLocation(
                        locationManager,
                        provider,
                        cancellationSignal,
                        MainThreadExecutor,
                        Consumer<Location> { location ->
                            continuation.resume(location)
                        }
                    )
                    // Cancelling the coroutine, for example when the timer wins the select, also
                    // cancels the platform request through the signal.
                    continuation.invokeOnCancellation {
                        cancellationSignal.cancel()
                    }
                }
            }
            // Completes with null after 5000 ms, which serves as the timeout result.
            val jobTimeOut = async {
                kotlinx.coroutines.delay(5000)
                null
            }
            try {
                // Yields whichever job finishes first; if the provider stays silent, the result is
                // the timer's null after 5 s.
                select<Location?> {
                    jobLocation.onAwait { location ->
                        location
                    }
                    jobTimeOut.onAwait { location ->
                        location
                    }
                }
            } finally {
                // coroutineScope waits for all its children, so the losing job must be cancelled
                // here or the call would block on it.
                if (jobLocation.isActive) {
                    jobLocation.cancel()
                }
                if (jobTimeOut.isActive) {
                    jobTimeOut.cancel()
                }
            }
        }
    }

    /**
     * Maps each waiting continuation to the manager it is registered with; onLocationChanged
     * resumes and empties it.
     */
    private val pendingManagers =
        mutableMapOf<CancellableContinuation<Location>, LocationManager>()

    /**
     * @param gotoSetting 没有权限时，引导去系统设置界面
     * @param gotoLocationService 没有打开定位服务时，引导打开定位服务，并返回null
     * @return Location?
     */
    suspend fun getLocation(
        gotoSetting: Boolean,
        gotoLocationService: Boolean,
    ): Location? {
        // Checks every second until another getLocation call has cleared the flag, so only one
        // lookup runs at a time.
        while (requesting) {
            delay(1000)
        }
        if (lastLocation != null) {
            val last = lastLocation!!
            // Age in nanoseconds: a fix taken 200 ms ago gives 200,000,000, below 300,000,000, so
            // it is returned without a new lookup.
            if (SystemClock.elapsedRealtimeNanos() - last.elapsedRealtimeNanos < 300000000) {
                return last
            }
        }
        requesting = true
        // When gotoSetting is true, passes the settings string id to requestPermissions; otherwise
        // it passes 0.
        val requestLocationService =
            if (gotoSetting) R.string.location_permission_setting else 0
        if (!PermissionUtils.isGranted(ZugaIM.getInstance(),
                FINE) && !PermissionUtils.isGranted(
                ZugaIM.getInstance(), COARSE)
        ) {
            DimenUtils.requestPermissions(
                R.string.location_permission_rationale,
                requestLocationService,
                arrayOf(FINE, COARSE)
            )
            // Checks the permissions again after the request and gives up with null if neither was
            // granted.
            if (!PermissionUtils.isGranted(ZugaIM.getInstance(),
                    FINE) && !PermissionUtils.isGranted(
                    ZugaIM.getInstance(), COARSE)
            ) {
                requesting = false
                return null
            }
        }
        val locationManager =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ZugaIM.getInstance().getSystemService(LocationManager::class.java)
            } else {
                ZugaIM.getInstance()
                    .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            }
        val available = LocationManagerCompat.isLocationEnabled(locationManager)
        // When services are off, returns null in both branches; the first also opens the settings
        // screen.
        if (!available && gotoLocationService) {
            PermissionUtils.gotoSetting(null)
            requesting = false
            return null
        } else if (!available) {
            requesting = false
            return null
        }
        var location: Location? = null
        // Sources are tried in order: network, then GPS, then the IP lookup. Each later one runs
        // only if the earlier result is null.
        try {
            location = getLocationFromProvider(LocationManager.NETWORK_PROVIDER)
            logger.debug("getLocation network: $location")
            if (location == null) {
                location = getLocationFromProvider(LocationManager.GPS_PROVIDER)
                logger.debug("getLocation gps: $location")
            }
            if (location == null) {
                val json = requestJsonObject(IpToLocationAction())
                // The IP fallback has an empty provider name and is stamped with the current
                // elapsed time, so the freshness check above can treat it like a real fix.
                location = Location("").apply {
                    longitude = json.getDouble("longitude")
                    latitude = json.getDouble("latitude")
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                }
                logger.debug("getLocation ipLocation: $location")
            }
        } catch (e: Exception) {
            // An exception, such as a missing key in the JSON, is logged, and the method returns
            // whatever location was assigned before it.
            Logger.global().error(e.message, e)
        } finally {
            lastLocation = location
            requesting = false
        }
        return location
    }

    /**
     * 主线程
     * 回调方法：onLocation(location: Location)
     */
    fun requestLocation(
        gotoSetting: Boolean,
        gotoLocationService: Boolean,
        listener: LocationListener,
    ) {
        requestLocationCallback(gotoSetting, gotoLocationService) {
            listener.deliver(it)
        }
    }

    /**
     * 主线程
     * 回调方法：callback(location: Location)
     */
    fun requestLocationCallback(
        gotoSetting: Boolean,
        gotoLocationService: Boolean,
        callback: (Location) -> Unit,
    ) {
        // lifecycleScope is tied to the application object, so the lookup is not cancelled when a
        // single screen goes away.
        ZugaIM.getInstance().lifecycleScope.launch {
            var location: Location? = null
            try {
                location = getLocation(gotoSetting, gotoLocationService)
            } catch (e: Throwable) {
                Logger.global().error(e.message, e)
            } finally {
                // Called in finally, so it runs after errors too; a null result becomes a Location
                // with an empty provider name.
                callback(location ?: Location(""))
            }
        }
    }

    /**
     * Posts each runnable to the main looper, so getCurrentLocation delivers its result on the
     * main thread.
     */
    private object MainThreadExecutor : Executor {
        val handler = Handler(Looper.getMainLooper())

        override fun execute(runnable: Runnable) {
            handler.post(runnable)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onLocationChanged(location: Location) {
        // Unregisters this listener from each stored manager and resumes its continuation with the
        // same location, then clears the map so no continuation is resumed twice.
        pendingManagers.forEach {
            LocationManagerCompat.removeUpdates(it.value, this)
            it.key.resume(location)
        }
        pendingManagers.clear()
    }

}
