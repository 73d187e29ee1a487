/*
 * Serializable record for one gem row, holding its quality, star number and owned count.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field except imageUrl has no default, so decoding fails if any of them is missing.
 */
@Serializable
data class GemRefineListItemDto(
    val id: String,
    val goodsCode: String,
    val name: String,
    /** 图片 URL；无配置时可省略 */
    val imageUrl: String = "",
    val qualityNo: Int,
    val qualityCode: String,
    val starNo: Int,
    val owned: Long,
)
