/*
 * Builds a Retrofit client with Gson conversion whose base URL is protocol, host, port and a
 * trailing slash, and hands back the TSNetwork implementation it generates.
 */
package com.evnovan.targasystem.repository.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    private TSNetwork tsNetwork;

    public RestClient(String baseUrl, int port) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getNetProtocol(port) + baseUrl + ":" + port + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        tsNetwork = retrofit.create(TSNetwork.class);
    }

    public static TSNetwork getApiClient(String baseUrl, int port) {
        return new RestClient(baseUrl, port).tsNetwork;
    }

    private String getNetProtocol(int port) {
        return port >= 5000 ? "https://" : "http://";
    }

}
