/*
 * Nullable button text and target url for a public message's link, mapped by Gson.
 */
package com.evnovan.targasystem.models.networking

import com.google.gson.annotations.SerializedName

data class TSPublicMessageLink (

    @SerializedName("text") val text: String?,

    @SerializedName("url") val url: String?

)
