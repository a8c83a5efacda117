/*
 * Holds one user record; every field except the ID may be null.
 */
package com.evnovan.targasystem.repository.models

data class User(
    val ID: Int,
    val username: String?,
    val email: String?,
    val fullname: String?,
    val active: Int?,
    val group_id: Int?,
    val group: String?
)
