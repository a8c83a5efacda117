/*
 * Declares the portal's HTTP endpoints for login, token refresh, password change, the gate list
 * and paged lpr queries. The authenticated calls take the Authorization header value from the
 * caller. The suspend calls return Response, so callers check the status and read the body
 * themselves.
 */
package com.evnovan.targasystem.repository.api

import com.evnovan.targasystem.repository.models.ChangePasswordBody
import com.evnovan.targasystem.repository.models.ChangePwdInfo
import com.evnovan.targasystem.repository.models.LoginBody
import com.evnovan.targasystem.repository.models.LprResult
import com.evnovan.targasystem.repository.models.PlantGates
import com.evnovan.targasystem.repository.models.TokenInfo
import com.evnovan.targasystem.repository.models.TokenRefreshBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

interface PortalClient {
    @POST("api/auth/login")
    suspend fun loginUser(@Body loginBody: LoginBody): Response<TokenInfo>

    /**
     * Returns a Call rather than suspending, so the caller must run it with execute() or
     * enqueue(). Its headers come from the whole map passed in.
     */
    @POST("api/auth/refresh-token")
    fun refreshToken(
        @HeaderMap headers: Map<String, String>,
        @Body tokenRefreshBody: TokenRefreshBody
    ): Call<TokenInfo>

    @POST("api/auth/change-password")
    suspend fun changePassword(
        @Header("Authorization") authorization: String,
        @Body changePwdBody: ChangePasswordBody
    ): Response<ChangePwdInfo>

    @GET("api/varchi")
    suspend fun getListGates(
        @Header("Authorization") authorization: String,
        @Query("paginate") paginate: Boolean
    ): Response<PlantGates>

    /**
     * Retrofit omits null query values, so each filter applies only when given. A list repeats the
     * bracketed key per element, so gates [3, 7] send f_varchi[]=3&f_varchi[]=7.
     */
    @GET("api/lpr")
    suspend fun getLpr(
        @Header("Authorization") authorization: String,
        @Query("filtering") filtering: Boolean,
        @Query("p") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("f_targa") plate: String?,
        @Query("f_startTime") startTime: String?,
        @Query("f_endTime") endTime: String?,
        @Query("f_varchi[]") gates: List<Int>?,
        @Query("f_infrazione[]") infringements: List<String>?,
        @Query("ref_time") refTime: String?,
    ): Response<LprResult>
}
