/*
 * Adds token and User-Agent headers to each outgoing request. Both values are read from
 * preferences at call time, so an updated value applies to the next request.
 */
package com.symerix.bobaebanjum.network

import com.symerix.bobaebanjum.CommonContext
import com.symerix.bobaebanjum.utils.PreferencesUtil
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HeaderInterceptor: Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request().newBuilder().apply {
                header("token", getToken())
                header("User-Agent", getUserAgent())
            }.build()
        )
    }

    private fun getToken(): String {
        // A missing preference becomes an empty string, so the header is still sent.
        return PreferencesUtil.getPreferenceString(CommonContext.getContext(), "TOKEN") ?: ""
    }

    private fun getUserAgent(): String {
        return PreferencesUtil.getPreferenceString(CommonContext.getContext(), "USER_AGENT") ?: ""
    }
}
