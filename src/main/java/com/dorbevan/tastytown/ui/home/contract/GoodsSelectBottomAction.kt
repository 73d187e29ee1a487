/*
 * Describes the select dialog's bottom button; the defaults give a Close button with no goods
 * code.
 */
package com.dorbevan.tastytown.ui.home.contract

data class GoodsSelectBottomAction(
    val actionType: GoodsSelectBottomActionType = GoodsSelectBottomActionType.Close,
    val buttonText: String = "关闭",
    val goodsCode: String? = null
)
