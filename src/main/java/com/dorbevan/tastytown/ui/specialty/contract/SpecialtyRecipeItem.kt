package com.dorbevan.tastytown.ui.specialty.contract

/**
 * Left out, the defaults make an item not a top record holder and Uncookable, needing one learn
 * coupon and a one-star restaurant, and has an empty classroom that cannot start. The private
 * properties still count in equals, hashCode and toString, so two items that differ only in lane
 * are not equal.
 */
data class SpecialtyRecipeItem(
    val id: String,
    val recipeCode: String,
    val name: String,
    val level: Int,
    private val lane: Int,
    val status: SpecialtyRecipeStatus,
    val isTopRecordHolder: Boolean = false,
    val cookStatus: SpecialtyCookStatus = SpecialtyCookStatus.Uncookable,
    val shortageMark: String = "",
    private val imageKey: String = "placeholder_64",
    val iconUrl: String,
    val overviewBriefIntro: String,
    val learnCouponName: String,
    private val learnCouponNeedCount: Int = 1,
    private val learnCouponOwnedCount: Int,
    private val learnRequiredRestaurantStar: Int = 1,
    val classroomStudentCount: Int = 0,
    val classroomInWarehouse: Boolean = false,
    private val classroomCanStart: Boolean = false,
    val classroomCouponOwnedCount: Int = 0,
    val seekRequested: Boolean,
    val seekButtonText: String
)
