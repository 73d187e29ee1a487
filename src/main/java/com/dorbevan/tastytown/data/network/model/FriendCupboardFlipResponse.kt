/*
 * Holds the decoded reply to a friend cupboard flip: ids, stamina, gold and a nested result.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to zero or a default-constructed result.
 */
@Serializable
data class FriendCupboardFlipResponse(
    val friendId: Long = 0,
    val ownerRestId: Long = 0,
    val currentStamina: Long = 0,
    val currentGold: Long = 0,
    val result: FriendCupboardFlipResultResponse = FriendCupboardFlipResultResponse(),
)
