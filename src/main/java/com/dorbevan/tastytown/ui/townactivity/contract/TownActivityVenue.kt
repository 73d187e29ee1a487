/*
 * Gathers one activity venue for display: code and name, an optional phase end, flags, NPC and
 * greeting, and its supply, submit and battle entry lists.
 */
package com.dorbevan.tastytown.ui.townactivity.contract

import com.dorbevan.tastytown.ui.temple.contract.TempleExchangeEntryUi

data class TownActivityVenue(
    val activityCode: String,
    val activityName: String,
    val phaseEndsAt: String?,
    val allowSupply: Boolean,
    private val allowParticipate: Boolean,
    val allowSubmit: Boolean,
    val npc: TownActivityNpc,
    val supplyEntries: List<TempleExchangeEntryUi>,
    val submitEntries: List<TempleExchangeEntryUi>,
    val battleEntries: List<TownActivityBattleEntry>,
    val npcGreeting: String,
)
