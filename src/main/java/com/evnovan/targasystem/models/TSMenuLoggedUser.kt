/*
 * Data holder wrapping a nullable TokenInfo, with data-class equality and copy.
 */
package com.evnovan.targasystem.models

import com.evnovan.targasystem.repository.models.TokenInfo

data class TSMenuLoggedUser(
    val user: TokenInfo?
)
