/*
 * Describes one pickable candidate: identity, tab, optional level, universal and mystery flags,
 * lock type, owned count, recycle coin and tip, and icon source.
 */
package com.dorbevan.tastytown.ui.cupboard.contract

data class PickCandidateMeta(
    val id: String,
    val name: String,
    val tab: CupboardTab,
    val level: Int?,
    val isUniversal: Boolean,
    val isMystery: Boolean = false,
    val lockType: Int = 1,
    val userGoodsId: Long? = null,
    val ownedCount: Long = 0L,
    val recycleCoin: Long = 0L,
    val recycleTipMessage: String = "",
    val iconUrl: String,
    val iconCode: String = ""
)
