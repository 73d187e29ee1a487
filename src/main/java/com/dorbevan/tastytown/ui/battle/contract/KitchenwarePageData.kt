/*
 * Gathers the data for one kitchenware page: owner identity and avatar, the isMine flag, the item
 * list, sets and the income summary.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class KitchenwarePageData(
    val playerId: Long,
    val targetRestId: Long,
    val isMine: Boolean,
    val ownerName: String,
    val avatarUrl: String,
    val avatarFrameUrl: String,
    val title: String,
    val totalAttrPoints: Int,
    val slots: List<KitchenwareItem>,
    val sets: List<KitchenwareSetUi>,
    val income: KitchenwareIncomeSummary,
)
