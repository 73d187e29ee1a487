/*
 * Serializable gem-exchange dialog option; only imageUrl may be absent from the payload, and any
 * other missing field fails decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemExchangeDialogOptionDto(
    val id: String,
    val goodsCode: String,
    val essenceName: String,
    val imageUrl: String = "",
    val qualityNo: Int,
    val qualityCode: String,
    val starNo: Int,
    val productName: String,
    val essenceOwned: Long,
)
