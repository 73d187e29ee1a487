/*
 * Wraps a cupboard pick candidate as decomposition material, reading each property from the
 * wrapped meta on every access.
 */
package com.dorbevan.tastytown.ui.temple.contract

import com.dorbevan.tastytown.ui.cupboard.contract.PickCandidateMeta

data class TempleDecomposeCupboardMaterial(
    val meta: PickCandidateMeta
) : TempleDecomposeMaterialMeta {
    val id: String get() = meta.id
    override val name: String get() = meta.name
    override val ownedCount: Long get() = meta.ownedCount
    val recycleTipMessage: String get() = meta.recycleTipMessage
    val iconCode: String get() = meta.iconCode
    /**
     * True for universal or mystery items, which makes the dialog show this item's recycle tip
     * instead of the normal food tip.
     */
    val isRecycleGoods: Boolean get() = meta.isUniversal || meta.isMystery
}
