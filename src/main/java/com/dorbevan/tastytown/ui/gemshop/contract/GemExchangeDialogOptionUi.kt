/*
 * Carries one option for the gem exchange dialog, including its quality, star, product and essence
 * names and owned essence count.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemExchangeDialogOptionUi(
    val id: String,
    val goodsCode: String,
    val qualityNo: Int,
    private val qualityCode: String,
    val star: Int,
    val productName: String,
    val essenceName: String,
    val imageUrl: String,
    val essenceOwned: Int
)
