/*
 * Serializable model of a chef battle standing; every field has a default, so JSON missing any key
 * still decodes.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only rankNo defaults to null, keeping an absent rank distinct from any real rank number.
 */
@Serializable
data class HallChefBattleMyResponse(
    val rankNo: Int? = null,
    val titleText: String = "",
    val titleStyleCode: String = "CLASSIC",
    val prestige: Int = 0,
    val prestigeText: String = "",
    val winStreakCount: Int = 0,
    val specialtyDish: HallChefBattleSpecialRecipeResponse = HallChefBattleSpecialRecipeResponse()
)
