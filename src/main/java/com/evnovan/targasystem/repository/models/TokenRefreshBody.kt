package com.evnovan.targasystem.repository.models

/**
 * Body of api/auth/refresh-token; Gson sends the property name as the JSON key.
 */
data class TokenRefreshBody(
    val username: String
)
