/*
 * Shows a modal alert with the given message, or a generic service-error text when it is null, and
 * runs the caller's action on confirm.
 */
package com.symerix.bobaebanjum.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.symerix.bobaebanjum.R

class ErrorUtil {
    companion object {
        fun showErrorMessage(context: Context, message: String?, function: () -> Unit) {
            // Back presses and outside taps cannot dismiss it, so the only way out runs function
            // first and then closes the dialog.
            val alert = AlertDialog.Builder(context)
                .setMessage(message ?: context.getString(R.string.service_error))
                .setCancelable(false)
                .setPositiveButton("확인") { dialogInterface, i ->
                    function.invoke()
                    dialogInterface.cancel()
                }
                .show()
            alert.setCanceledOnTouchOutside(false)
        }
    }
}
