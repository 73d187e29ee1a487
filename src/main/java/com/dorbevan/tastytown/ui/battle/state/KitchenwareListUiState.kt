/*
 * Holds, as one immutable value, the kitchenware list's state: loading and error flags, the
 * requested and target restaurant IDs, the owner's display details, slots, sets, income summary,
 * and the item, set or battle dialog currently open.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.KitchenwareIncomeSummary
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareItem
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareOwnerMode
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareSetUi
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostDialogState

/**
 * Every property is a val with a default, so the no-argument constructor gives an uninitialized,
 * empty state with ownerMode Other and zero IDs. Changes come from copying with new field values.
 */
data class KitchenwareListUiState(
    val loading: Boolean = false,
    val initialized: Boolean = false,
    val error: String? = null,
    val requestedRestId: Long? = null,
    val ownerMode: KitchenwareOwnerMode = KitchenwareOwnerMode.Other,
    val playerId: Long = 0L,
    val targetRestId: Long = 0L,
    val ownerName: String = "",
    val otherAvatarUrl: String = "",
    val otherAvatarFrameUrl: String = "",
    private val title: String = "",
    val totalAttrPoints: Int = 0,
    val slots: List<KitchenwareItem> = emptyList(),
    val sets: List<KitchenwareSetUi> = emptyList(),
    val income: KitchenwareIncomeSummary = KitchenwareIncomeSummary(emptyList(), emptyList()),
    val otherDetailDialogItem: KitchenwareItem? = null,
    val selectedSet: KitchenwareSetUi? = null,
    // 厨神战出战弹窗
    val chefBattleChallengePostDialog: ChefBattleChallengePostDialogState? = null
)
