/*
 * Paged lpr query response: Lpr records, pagination details and a timestamp.
 */
package com.evnovan.targasystem.repository.models

class LprResult(
    val pagination: Pagination?,
    val objects: ArrayList<Lpr>?,
    val timestamp: Int?
)
