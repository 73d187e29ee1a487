/*
 * Carries the result of one gem exchange: a message, the source goods and the granted reward with
 * its image.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

/**
 * rewardUserGoodsId is nullable; the private fields cannot be read from outside but still count in
 * equals, hashCode and toString.
 */
data class GemExchangeExecuteUi(
    val message: String,
    val sourceGoodsCode: String,
    private val sourceName: String,
    private val rewardGoodsCode: String,
    val rewardName: String,
    val rewardImageUrl: String,
    val rewardUserGoodsId: Long?,
    private val qualityNo: Int,
    private val qualityCode: String,
    private val star: Int,
    private val attrCode: String?,
    private val exchangeRate: Int
)
