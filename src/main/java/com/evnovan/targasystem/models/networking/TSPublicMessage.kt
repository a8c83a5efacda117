/*
 * Public message parsed by Gson from JSON, with an optional display window and link.
 */
package com.evnovan.targasystem.models.networking

import com.google.gson.annotations.SerializedName
import java.util.Date

data class TSPublicMessage (

    @SerializedName("startDate") val startDate: Date?,
    @SerializedName("endDate") val endDate: Date?,
    @SerializedName("message") val message: String?,
    @SerializedName("link") val link: TSPublicMessageLink?

) {
    /**
     * True when message is non-empty and now lies strictly after startDate and before endDate; a
     * null bound leaves that side open.
     */
    fun isActive() : Boolean {
        val now = Date()
        return (message != null && message.isNotEmpty() && (startDate == null || startDate.before(now)) && (endDate == null || endDate.after(now)))
    }
}
