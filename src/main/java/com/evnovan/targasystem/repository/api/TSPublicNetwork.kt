/*
 * Declares the single GET endpoint that fetches a public app message as JSON from the public host.
 */
package com.evnovan.targasystem.repository.api

import com.evnovan.targasystem.models.networking.TSPublicMessage
import retrofit2.Response
import retrofit2.http.GET

interface TSPublicNetwork {
    @GET("public/dd9ee15b151-AppMessage.json")
    suspend fun getPublicMessage(): Response<TSPublicMessage>
}
