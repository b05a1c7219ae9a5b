/*
 * Checks whether the active network can carry traffic over Wi-Fi, cellular or Ethernet. If it
 * cannot, this shows a dialog that lets the user retry or finish through callbacks supplied by the
 * caller, and returns false. The callbacks run later, when a button is tapped, not before the
 * method returns.
 */
package com.symerix.bobaebanjum.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.app.AlertDialog
import com.symerix.bobaebanjum.R

class NetworkUtil {
    companion object {

        fun isConnectNetwork(context: Context, positive: () -> Unit, negative: () -> Unit): Boolean {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.let { connectivityManager ->
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.let {
                    if (it.run {
                        when {
                            // Any one of these transports is enough, and a network that offers
                            // only other transports counts as disconnected.
                            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                            hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                            else -> false
                        }
                    }) return true
                }
            }
            // This line is also reached when the connectivity service or the active network's
            // capabilities are null.
            networkError(context, positive, negative)
            return false
        }

        private fun networkError(context: Context, positive: () -> Unit, negative: () -> Unit) {
            // Neither the back button nor a tap outside can close the dialog, so only its two
            // buttons dismiss it.
            AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.network_error))
                    .setCancelable(false)
                    .setPositiveButton(R.string.network_retry) { dialog, _ ->
                        positive.invoke()
                        dialog.cancel()
                    }
                    .setNegativeButton(R.string.network_finish) { dialog, _ ->
                        negative.invoke()
                        dialog.cancel()
                    }
                    .show()
                    .setCanceledOnTouchOutside(false)
        }
    }
}
