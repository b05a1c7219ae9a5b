/*
 * Site section of the init response, which holds only nullable brand info.
 */
package com.symerix.bobaebanjum.data

import com.google.gson.annotations.SerializedName

data class ResponseSite(
    @SerializedName("brandInfo") val brandInfo: ResponseBrandInfo?,
)
