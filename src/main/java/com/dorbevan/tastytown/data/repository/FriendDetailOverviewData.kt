/*
 * Entry-data variant for the normal case, carrying the friend's identity, facility slots, daily
 * cockroach placement limit and chef battle status; the other variant shown here is a redirect.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.contract.FriendChefBattleStatus
import com.dorbevan.tastytown.ui.friend.state.FriendIdentityUi
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi

data class FriendDetailOverviewData(
    val identity: FriendIdentityUi,
    val facilities: List<FacilitySlotUi>,
    val cockroachDailyLimit: Int,
    val chefBattle: FriendChefBattleStatus,
) : FriendDetailEntryData
