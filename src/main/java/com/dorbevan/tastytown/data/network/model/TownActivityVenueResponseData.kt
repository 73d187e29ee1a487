/*
 * Serializable venue payload holding activity identity, phase end time and permissions, an NPC,
 * and supply, submit and battle entry lists.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only npcGreeting has a default, so it may be missing from the JSON.
 */
@Serializable
data class TownActivityVenueResponseData(
    val activityCode: String,
    val activityName: String,
    val phaseEndsAt: String?,
    val phasePermissions: TownActivityPermissionsResponse,
    val npc: TownActivityNpcResponse,
    val supplyEntries: List<TempleExchangeEntryResponse>,
    val submitEntries: List<TempleExchangeEntryResponse>,
    val battleEntries: List<TownActivityBattleEntryResponse>,
    val npcGreeting: String = "",
)
