/*
 * Serializable response of button, action and status parts; their defaults let decoding succeed
 * when a field is absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendChefBattleStatusResponse(
    val button: ChefBattleButtonResponse = ChefBattleButtonResponse(),
    val action: ChefBattleActionResponse = ChefBattleActionResponse(),
    val status: ChefBattleStatusInfoResponse = ChefBattleStatusInfoResponse(),
)
