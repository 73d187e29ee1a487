/*
 * Models one food item's detail decoded from a network payload, with nullable lock, compose and
 * street fields.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Code, foodName and amount have no default value, so decoding requires them.
 */
@Serializable
data class FoodDetailResponse(
    val code: String,
    val foodName: String,
    val amount: Int,
    val lockType: Int?,
    val composeType: Int?,
    val url: String?,
    val description: String?,
    val streetUsed: Int?,
    val composeAllConsumeCount: Int?,
    val composeAllResultCount: Int?,
    val composeAllEnergyCost: Int?,
    val iconCode: String = ""          // optional in the payload; omitted when empty
)
