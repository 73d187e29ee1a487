/*
 * Holds the payload for starting a specialty classroom for one recipe, decoded with
 * kotlinx.serialization. It carries the dish's identity, the fragment and stamina costs with the
 * amounts owned, the restaurant star and classroom level needed, per-student gold figures, and
 * start, end and open-limit times in milliseconds. Yes-or-no answers such as canStart and the hint
 * text arrive already decided in the payload. Nothing here works them out from the counts, so they
 * can disagree with those counts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only recipeId has no default, so decoding throws if that key is missing. Any other missing key
 * falls back to its default: level and requiredRestaurantStar to 1, staminaRequiredCount to 100,
 * durationHours to 24, and times and gold to 0. Every flag defaults to false, so a response
 * without canStart reads as unable to start.
 */
@Serializable
data class SpecialtyClassroomStartDialogResponse(
    @SerialName("recipeId")
    val recipeId: Long,
    @SerialName("recipeCode")
    val recipeCode: String = "",
    @SerialName("dishName")
    val dishName: String = "",
    @SerialName("level")
    val level: Int = 1,
    @SerialName("iconUrl")
    val iconUrl: String = "",

    @SerialName("fragmentGoodsCode")
    val fragmentGoodsCode: String = "",
    @SerialName("fragmentGoodsName")
    val fragmentGoodsName: String = "",
    @SerialName("fragmentRequiredCount")
    val fragmentRequiredCount: Int = 1,
    @SerialName("fragmentOwnedCount")
    val fragmentOwnedCount: Int = 0,
    @SerialName("staminaRequiredCount")
    val staminaRequiredCount: Int = 100,
    @SerialName("stamina")
    val stamina: Long = 0L,

    @SerialName("requiredRestaurantStar")
    val requiredRestaurantStar: Int = 1,
    @SerialName("requiredRestaurantStarText")
    val requiredRestaurantStarText: String = "",
    @SerialName("currentRestaurantStar")
    val currentRestaurantStar: Int = 0,
    @SerialName("currentRestaurantStarText")
    val currentRestaurantStarText: String = "",

    @SerialName("classroomLevel")
    val classroomLevel: Int = 0,
    @SerialName("classroomLevelText")
    val classroomLevelText: String = "",
    @SerialName("maxStudentCount")
    val maxStudentCount: Int = 0,
    @SerialName("tuitionGoldPerStudent")
    val tuitionGoldPerStudent: Long = 0L,
    @SerialName("taxGoldPerStudent")
    val taxGoldPerStudent: Long = 0L,
    @SerialName("incomeGoldPerStudent")
    val incomeGoldPerStudent: Long = 0L,
    @SerialName("durationHours")
    val durationHours: Int = 24,

    @SerialName("startAtMillis")
    val startAtMillis: Long = 0L,
    @SerialName("endAtMillis")
    val endAtMillis: Long = 0L,
    @SerialName("openLimitEndAtMillis")
    val openLimitEndAtMillis: Long = 0L,

    @SerialName("learned")
    val learned: Boolean = false,
    @SerialName("fragmentEnough")
    val fragmentEnough: Boolean = false,
    @SerialName("staminaEnough")
    val staminaEnough: Boolean = false,
    @SerialName("starEnough")
    val starEnough: Boolean = false,
    @SerialName("classroomLevelEnough")
    val classroomLevelEnough: Boolean = false,
    @SerialName("classroomOpened")
    val classroomOpened: Boolean = false,
    @SerialName("canStart")
    val canStart: Boolean = false,
    @SerialName("hintText")
    val hintText: String = "",
    @SerialName("fragmentGoodsIconUrl")
    val fragmentGoodsIconUrl: String = ""
)
