/*
 * Password-change response, holding an optional message from the server.
 */
package com.evnovan.targasystem.repository.models

data class ChangePwdInfo(
    val message: String?
)
