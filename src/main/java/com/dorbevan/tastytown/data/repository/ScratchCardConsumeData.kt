/*
 * Describes a goods item with its quantity and a Long remaining count, as plain immutable data.
 */
package com.dorbevan.tastytown.data.repository

data class ScratchCardConsumeData(
    val goodsCode: String,
    val goodsName: String,
    val quantity: Int,
    val remainingCount: Long,
    val iconUrl: String
)
