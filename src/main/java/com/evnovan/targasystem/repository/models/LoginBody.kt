package com.evnovan.targasystem.repository.models

/**
 * Body of api/auth/login; Gson sends the property names as JSON keys.
 */
data class LoginBody(
    val username: String,
    val password: String
)
