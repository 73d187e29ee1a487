/*
 * Maps a broadcast's message type string to the drawable shown as its icon, using exact,
 * case-sensitive matches on four known types.
 */
package com.dorbevan.tastytown.ui.home.util

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_event_broadcast
import com.dorbevan.tastytown.resources.ui_general_broadcast
import com.dorbevan.tastytown.resources.ui_maintenance_broadcast
import com.dorbevan.tastytown.resources.ui_player_broadcast
import com.dorbevan.tastytown.resources.ui_system_broadcast
import org.jetbrains.compose.resources.DrawableResource

/**
 * Any other type string falls back to the general icon, so the function never fails on unknown
 * input.
 */
internal fun broadcastIconResource(messageType: String): DrawableResource = when (messageType) {
    "SYSTEM_NOTICE" -> Res.drawable.ui_system_broadcast
    "MAINTENANCE_NOTICE" -> Res.drawable.ui_maintenance_broadcast
    "ACTIVITY_NOTICE" -> Res.drawable.ui_event_broadcast
    "PLAYER_TEXT" -> Res.drawable.ui_player_broadcast
    else -> Res.drawable.ui_general_broadcast
}
