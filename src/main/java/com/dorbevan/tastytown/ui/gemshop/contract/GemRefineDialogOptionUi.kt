/*
 * Describes one refinable gem option by goods code, quality, star and essence name and owned
 * count, plus three image URLs.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemRefineDialogOptionUi(
    val id: String,
    val goodsCode: String,
    val qualityNo: Int,
    val qualityCode: String,
    val star: Int,
    val essenceName: String,
    val imageUrl: String,
    val crystalImageUrl: String,
    val nextImageUrl: String,
    val essenceOwned: Int
)
