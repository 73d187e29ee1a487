/*
 * Holds a decoded server reply: ids, course details, gold amounts and an optional nested course
 * object.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each as optional and fills absent
 * keys with zero, empty text, null, or 1 for courseLevel.
 */
@Serializable
data class PlayerRestaurantClassroomJoinResponse(
    val message: String = "",
    val playerRestId: Long = 0L,
    val courseId: Long = 0L,
    val recipeId: Long = 0L,
    val recipeCode: String = "",
    val courseName: String = "",
    val courseLevel: Int = 1,
    val tuitionGold: Long = 0L,
    val taxGold: Long = 0L,
    val teacherIncomeGold: Long = 0L,
    val gold: Long = 0L,
    val learnedSpecialRecipeId: Long = 0L,
    val course: PlayerRestaurantClassroomCourseResponse? = null,
)
