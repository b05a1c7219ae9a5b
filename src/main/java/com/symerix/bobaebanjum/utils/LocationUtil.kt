/*
 * Answers WebView geolocation requests. It saves the requesting origin and callback, asks for
 * fine-location permission if needed, then checks the device location settings before answering
 * the callback. Request code 11 serves both the permission request and the settings resolution.
 * The saved origin and callback let a later checkLocation call answer the pending request.
 */
package com.symerix.bobaebanjum.utils

import android.Manifest
import android.app.Activity
import android.content.IntentSender
import android.content.pm.PackageManager
import android.webkit.GeolocationPermissions
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

class LocationUtil(private val activity: Activity) {
    private var origin: String? = null
    private var callback: GeolocationPermissions.Callback? = null

    fun checkPermission(origin: String?, callback: GeolocationPermissions.Callback?) {
        this.origin = origin
        this.callback = callback
        if(activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // With permission granted but a null origin, nothing more happens, though the saved
            // fields are still overwritten.
            if(origin != null) checkLocation()
        } else activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 11)
    }

    fun checkLocation() {
        // This request only describes high-accuracy updates every 10 s (fastest 5 s) for the
        // settings check; no location updates are started here.
        val builder = LocationRequest.create().apply {
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }.let { LocationSettingsRequest.Builder().addLocationRequest(it).build() }

        LocationServices.getSettingsClient(activity).checkLocationSettings(builder).apply {
            // The callback gets allow=true and retain=false on success, on a failure that cannot
            // be resolved, and when the resolution cannot start. Only a resolvable failure shows
            // the system dialog and defers the answer.
            addOnSuccessListener { callback?.invoke(origin, true, false) }
            addOnFailureListener {
                if(it is ResolvableApiException) {
                    try { it.startResolutionForResult(activity, 11) }
                    catch (e: IntentSender.SendIntentException) { callback?.invoke(origin, true, false) }
                } else callback?.invoke(origin, true, false)
            }
        }
    }
}
