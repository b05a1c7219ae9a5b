/*
 * Retrofit GET to /init that sends the device id and mobile token as query parameters and returns
 * a wrapped ResponseInit.
 */
package com.symerix.bobaebanjum.api

import com.symerix.bobaebanjum.data.BaseResponse
import com.symerix.bobaebanjum.data.ResponseInit

import retrofit2.http.GET
import retrofit2.http.Query

interface InitApi {
    @GET("/init")
    suspend fun init(
        @Query("deviceId") deviceId: String,
        @Query("mobileToken") mobileToken: String,
    ): BaseResponse<ResponseInit>
}
