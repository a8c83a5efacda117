/*
 * One gate from the gate list. Only id is non-nullable, and a missing id key arrives as 0 because
 * Gson skips Kotlin's null checks.
 */
package com.evnovan.targasystem.repository.models

class PlantGate(
    val id: Int,
    val desc: String?,
    val ordine: Int?,
    val gps_lat: Float?,
    val gps_lon: Float?,
    val note: String?,
    val lane2: String?,
    val rca_status: Int?,
    val updated: String?,
    val last_record_lpr: Int?,
    val last_plate_date: String?,
    val direction: Int?,
    val modello_cam: String?,
    val stato: Int?,
    val url_video: String?,
    val sd_size: Int?
)
