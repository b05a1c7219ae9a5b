/*
 * Brand settings from init: a landing page url and a splash image url.
 */
package com.symerix.bobaebanjum.data

import com.google.gson.annotations.SerializedName

data class ResponseBrandInfo(
    @SerializedName("landingUrl") val landingUrl: String?,
    @SerializedName("splashImageUrl") val splashImageUrl: String?,
)
