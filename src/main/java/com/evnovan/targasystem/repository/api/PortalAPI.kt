/*
 * Builds a PortalClient that talks HTTPS to the given host and port, with Gson decoding the JSON
 * bodies.
 */
package com.evnovan.targasystem.repository.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PortalAPI(
    url: String,
    port: Int
) {

    /**
     * With no path after the port, relative endpoint paths such as api/auth/login resolve from the
     * host root.
     */
    val apiClient: PortalClient = Retrofit.Builder()
        .baseUrl("https://${url}:${port}")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(PortalClient::class.java)

}
