/*
 * Retrofit endpoints under gclpr; each returns a Call that the caller enqueues or executes, with
 * the JSON parsed into TSCamStatus or TSServerStatus.
 */
package com.evnovan.targasystem.repository.api;

import com.evnovan.targasystem.models.networking.TSCamStatus;
import com.evnovan.targasystem.models.networking.TSServerStatus;

import retrofit2.Call;
import retrofit2.http.GET;

public interface TSNetwork {

    @GET("gclpr/camstatus.json")
    Call<TSCamStatus> getCamStatus();

    @GET("gclpr/serverstatus.json")
    Call<TSServerStatus> getServerStatus();

}
