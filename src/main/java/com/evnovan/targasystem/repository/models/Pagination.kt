/*
 * Paging details shared by the list responses. Every field is nullable, so Gson leaves any missing
 * key as null.
 */
package com.evnovan.targasystem.repository.models

class Pagination(
    val count: Int?,
    val paginate: Boolean?,
    val page: Int?,
    val page_size: Int?,
    val num_pages: Int?,
    val has_previous: Boolean?,
    val has_next: Boolean?,
    val previous_page: Int?,
    val next_page: Int?,
    val offset: Int?,
    val limit: Int?
)
