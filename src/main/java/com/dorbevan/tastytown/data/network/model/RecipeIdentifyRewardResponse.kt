/*
 * Describes one reward item decoded from JSON by kotlinx.serialization: goods details, quantity,
 * levels, and a discard flag with its reason.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails whenever any of these keys is missing from the
 * JSON.
 */
@Serializable
data class RecipeIdentifyRewardResponse(
    val rewardType: String,
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String,
    val quantity: Long,
    val fragmentLevel: Int,
    val daoNo: Int,
    val discarded: Boolean,
    val discardReason: String,
)
