/*
 * Carries the icon URL and display strings for the ingredient lottery ticket dialog.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any field is missing.
 */
@Serializable
data class IngredientLotteryTicketDialogResponse(
    val iconUrl: String,
    val title: String,
    val countLabel: String,
    val bannerText: String,
    val description: String,
    val rewardTitle: String,
    val emptyRewardText: String,
    val drawButtonText: String
)
