/*
 * Action type plus an optional label; by default, the type is NONE and the label is null.
 */
package com.dorbevan.tastytown.ui.home.contract

data class GoodsAction(
    val type: GoodsActionType = GoodsActionType.NONE,
    val label: String? = null
)
