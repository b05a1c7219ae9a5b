/*
 * Gson envelope that pairs a server result status with an optional typed payload.
 */
package com.symerix.bobaebanjum.data

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("result") var result: ResponseResult? = null,
    @SerializedName("data") var data: T? = null,
)
