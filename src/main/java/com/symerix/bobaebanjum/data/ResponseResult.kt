/*
 * Server status block. InitRepository treats code 1 as success, and code defaults to 0.
 */
package com.symerix.bobaebanjum.data

import com.google.gson.annotations.SerializedName

data class ResponseResult(
    @SerializedName("code") var code: Int = 0,
    @SerializedName("message") var message: String? = null,
    @SerializedName("action") var action: String? = null,
)
