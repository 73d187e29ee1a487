/*
 * Serializable request body with a required targetRestId and an optional useChallengePost that
 * defaults to null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendChefBattleStartRequest(
    val targetRestId: Long,
    val useChallengePost: Boolean? = null,
)
