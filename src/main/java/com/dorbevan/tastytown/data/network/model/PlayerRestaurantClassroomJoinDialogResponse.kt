/*
 * Carries the data for a course-joining dialog as decoded from a network response: the course and
 * recipe, the tuition, owned and missing gold, the dialog texts and whether confirm is enabled.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization accepts JSON that omits any key and fills
 * in the default. shortageGold is read as sent and is not computed from tuitionGold and ownedGold.
 */
@Serializable
data class PlayerRestaurantClassroomJoinDialogResponse(
    val playerRestId: Long = 0L,

    val courseId: Long = 0L,

    val recipeId: Long = 0L,

    val recipeCode: String = "",

    val courseName: String = "",

    val courseLevel: Int = 1,

    val iconUrl: String = "",

    val tuitionGold: Long = 0L,

    val ownedGold: Long = 0L,

    val shortageGold: Long = 0L,

    val title: String = "拜师学艺",

    val message: String = "",

    val cancelText: String = "取消",

    val confirmText: String = "确认",

    val confirmEnabled: Boolean = true,

    val hintText: String = ""
)
