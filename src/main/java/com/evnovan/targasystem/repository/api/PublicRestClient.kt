/*
 * Builds a Retrofit client for a fixed public host during construction and exposes it as
 * publicNetwork. Its Gson parses date fields with a year-month-day pattern.
 */
package com.evnovan.targasystem.repository.api

import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PublicRestClient {

    val publicNetwork: TSPublicNetwork

    init {
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd")
            .create()

        val retrofit = Retrofit.Builder()
            .baseUrl(TS_PUBLIC_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        publicNetwork = retrofit.create(TSPublicNetwork::class.java)
    }

    companion object {
        /**
         * The trailing slash lets relative endpoint paths append after the host.
         */
        private const val TS_PUBLIC_BASE_URL = "https://www.plates-portal.example/"
    }
}
