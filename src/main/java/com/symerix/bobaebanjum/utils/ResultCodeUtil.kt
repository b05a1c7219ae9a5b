package com.symerix.bobaebanjum.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.symerix.bobaebanjum.data.ResponseResult

class ResultCodeUtil {
    companion object {
        /**
         * Shows the server's message for a result other than success; confirm opens the action
         * link when there is one, then closes the activity.
         */
        fun setResult(activity: Activity, result: ResponseResult) {
            // The activity finishes on confirm whether or not an action link was opened.
            ErrorUtil.showErrorMessage(activity, result.message) {
                if (!result.action.isNullOrEmpty()) {
                    // Opened with ACTION_VIEW, so whichever app handles the URL receives it.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.action)))
                }
                activity.finish()
            }
        }
    }
}
