/*
 * Serializable chef battle button state; missing fields decode as a disabled button with the
 * default label.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ChefBattleButtonResponse(
    val enabled: Boolean = false,
    val text: String = "切磋"
)
