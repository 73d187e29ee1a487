/*
 * Holds a target restaurant's detail overview: identity, relationship, unblock flag, apply status
 * and number, and chef-battle status.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.contract.FriendChefBattleStatus
import com.dorbevan.tastytown.ui.neighbor.state.NeighborIdentityUi
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship

/**
 * Callers that omit availability get "AVAILABLE"; every other field must be passed.
 */
internal data class PlayerRestaurantDetailOverviewData(
    val availability: String = "AVAILABLE",
    val targetRestId: Long,
    val identity: NeighborIdentityUi,
    val relationship: NeighborRelationship,
    val canUnblock: Boolean,
    val applyStatus: String,
    val applyNo: Long,
    val chefBattle: FriendChefBattleStatus,
)
