/*
 * Gate list response, with the gates in objects plus pagination and a timestamp.
 */
package com.evnovan.targasystem.repository.models

class PlantGates(
    val pagination: Pagination?,
    val objects: ArrayList<PlantGate>?,
    val timestamp: Int?
)
