/*
 * Describes a warehouse material that can be decomposed, with its tab and page placement and its
 * recycle coin value.
 */
package com.dorbevan.tastytown.ui.temple.contract

/**
 * name and ownedCount are overrides, which is what lets this class satisfy
 * TempleDecomposeMaterialMeta.
 */
data class TempleDecomposeWarehouseMaterial(
    val id: String,
    override val name: String,
    override val ownedCount: Long,
    val iconUrl: String,
    val tabCode: String,
    val tabLabel: String,
    val page: Int,
    val recycleCoin: Long,
    val recycleTipMessage: String
) : TempleDecomposeMaterialMeta
