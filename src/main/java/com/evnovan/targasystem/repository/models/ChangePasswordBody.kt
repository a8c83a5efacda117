/*
 * Password-change request body; Gson sends the snake_case property names as JSON keys.
 */
package com.evnovan.targasystem.repository.models

data class ChangePasswordBody(
    val username: String,
    val old_password: String,
    val password: String
)
