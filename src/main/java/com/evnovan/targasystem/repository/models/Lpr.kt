package com.evnovan.targasystem.repository.models

/**
 * Gson fills fields without calling the constructor, so a missing id arrives as 0. The class_
 * getter is renamed to getClass_2 on the JVM, but the JSON key stays class_.
 */
class Lpr(
    val id: Int,
    val data: String?,
    val targa: String?,
    @get:JvmName("getClass_2")
    val class_: String?,
    val classe_id: Int?,
    val nazione: String?,
    val nazione_id: Int?,
    val assicurata: String?,
    val scadass: String?,
    val revisionata: String?,
    val scadrev: String?,
    val rubata: String?,
    val sives: String?,
    val img: String?,
    val varco: String?,
    val varco_id: Int?,
    val confidence: Int?,
    val info: String?,
    val updated: String?,
    val seen: Boolean?,
    val agenti: String?,
    val gps_lat: Float?,
    val gps_lon: Float?,
    val lane: Int?,
    val direction: Int?,
    val provincia: String?,
    val euro: Int?,
    val colore_id: Int?,
    val brand_id: Int?,
    val colore: String?,
    val marca: String?,
    val modello: String?,
    val segmento: String?,
    val has_image: Boolean?,
    val image_url: String?,
    val has_plate_image: Boolean?,
    val plate_image_url: String?,
    val plate_image: String?,
    val has_context_image: Boolean?,
    val context_image_url: String?,
    val redacted: Boolean?
)
