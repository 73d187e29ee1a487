/*
 * Stores an NPC's name and icon URL for display.
 */
package com.dorbevan.tastytown.ui.townactivity.contract

/**
 * npcCode is private but still counts in equality and copy.
 */
data class TownActivityNpc(
    private val npcCode: String,
    val name: String,
    val iconUrl: String,
)
