/*
 * Init payload that carries a token and the site description, both nullable.
 */
package com.symerix.bobaebanjum.data

import com.google.gson.annotations.SerializedName

data class ResponseInit(
    @SerializedName("token") val token: String?,
    @SerializedName("site") val site: ResponseSite?,
)
