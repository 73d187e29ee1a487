/*
 * Decoded lower temple page data: an NPC greeting, tower floors and the elder hall.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * A missing towerFloors decodes as an empty list, but any other missing field fails decoding.
 */
@Serializable
data class TempleLowerPageResponse(
    val npcUrl: String,
    val npcName: String,
    val npcMessage: String,
    val towerSectionSubtitle: String,
    val towerFloors: List<TempleLowerTowerFloorResponse> = emptyList(),
    val elderHall: TempleLowerElderHallResponse,
)
