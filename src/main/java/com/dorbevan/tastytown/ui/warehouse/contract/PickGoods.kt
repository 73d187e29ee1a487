/*
 * A picker goods row: owned count, selectability with an optional reason, and recycle coin
 * details.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

data class PickGoods(
    val userGoodsId: Long,
    val name: String,
    val iconUrl: String,
    val count: Long,
    val selectable: Boolean,
    val unavailableReason: String?,
    val recycleCoin: Long,
    val recycleTipMessage: String
)
