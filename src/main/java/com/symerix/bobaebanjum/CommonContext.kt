package com.symerix.bobaebanjum

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.firebase.FirebaseApp
import com.symerix.bobaebanjum.api.InitApi
import com.symerix.bobaebanjum.di.InitNetworkModul
import com.symerix.bobaebanjum.di.InitNetworkModul_InitApiFactory

/**
 * getContext throws until onCreate has run, because context is lateinit.
 */
class CommonContext : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, so anything onCreate goes on to start can already call getContext.
        context = applicationContext
        FirebaseApp.initializeApp(this)

        // Android 8+ drops notifications posted to a channel that does not exist
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(
                    getString(R.string.firebase_channel_id),
                    getString(R.string.firebase_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
    }

    /**
     * initApi is built once, on first use, under the default synchronized lazy lock.
     */
    companion object {
        private lateinit var context: Context

        /**
         * One InitApi for the app, as the module's @Singleton asks; no Hilt processor runs here.
         */
        val initApi: InitApi by lazy { InitNetworkModul_InitApiFactory.create(InitNetworkModul()).get() }

        fun getContext(): Context = context
    }
}
