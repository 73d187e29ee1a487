/*
 * Holds one row of the goods-select dialog; imageUrl, goodsCode and expireCountdown are nullable,
 * so a row may lack them.
 */
package com.dorbevan.tastytown.ui.home.contract

data class GoodsSelectDialogItemUi(
    val goodsId: Long,
    val imageUrl: String?,
    val name: String,
    val count: Int,
    val actionText: String,
    val directUse: Boolean,
    val purchasable: Boolean,
    val goodsCode: String?,
    val expireCountdown: String?
)
