/*
 * Login or token-refresh response carrying the token, its expiry and the user.
 */
package com.evnovan.targasystem.repository.models

data class TokenInfo(
    val success: Boolean,
    val message: String,
    val token: String,
    val expire: String,
    val user: User,
    val error_code: Int?
)
