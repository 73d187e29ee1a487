/*
 * One list row for refining: goods code, quality, star level, essence name and image, and essence
 * owned.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemRefineListItemUi(
    val id: String,
    val goodsCode: String,
    val qualityNo: Int,
    val qualityCode: String,
    val star: Int,
    val essenceName: String,
    val imageUrl: String,
    val essenceOwned: Int,
)
