package com.dorbevan.tastytown.ui.specialty.contract

/**
 * Outside code can build an item only through the public secondary constructor, because the
 * primary one is private. Every item built that way starts as not a top record holder and
 * Uncookable, needs one learn coupon and a one-star restaurant, and has an empty classroom that
 * cannot start. The private properties still count in equals, hashCode and toString, so two items
 * that differ only in lane are not equal.
 */
data class SpecialtyRecipeItem private constructor(
    val id: String,
    val recipeCode: String,
    val name: String,
    val level: Int,
    private val lane: Int,
    val status: SpecialtyRecipeStatus,
    val isTopRecordHolder: Boolean,
    val cookStatus: SpecialtyCookStatus,
    val shortageMark: String,
    private val imageKey: String,
    val iconUrl: String,
    val overviewBriefIntro: String,
    val learnCouponName: String,
    private val learnCouponNeedCount: Int,
    private val learnCouponOwnedCount: Int,
    private val learnRequiredRestaurantStar: Int,
    val classroomStudentCount: Int,
    val classroomInWarehouse: Boolean,
    private val classroomCanStart: Boolean,
    val classroomCouponOwnedCount: Int,
    val seekRequested: Boolean,
    val seekButtonText: String
) {
    // Only some arguments are taken over; the rest get fixed defaults and the mask is ignored.
    constructor(
        id: String,
        recipeCode: String,
        name: String,
        level: Int,
        lane: Int,
        status: SpecialtyRecipeStatus,
        isTopRecordHolder: Boolean,
        cookStatus: SpecialtyCookStatus,
        shortageMark: String,
        imageKey: String,
        iconUrl: String,
        overviewBriefIntro: String,
        learnCouponName: String,
        learnCouponNeedCount: Int,
        learnCouponOwnedCount: Int,
        learnRequiredRestaurantStar: Int,
        classroomStudentCount: Int,
        classroomInWarehouse: Boolean,
        classroomCanStart: Boolean,
        classroomCouponOwnedCount: Int,
        seekRequested: Boolean,
        seekButtonText: String,
        mask: Int
    ) : this(
        id = id,
        recipeCode = recipeCode,
        name = name,
        level = level,
        lane = lane,
        status = status,
        isTopRecordHolder = false,
        cookStatus = SpecialtyCookStatus.Uncookable,
        shortageMark = "",
        imageKey = "placeholder_64",
        iconUrl = iconUrl,
        overviewBriefIntro = overviewBriefIntro,
        learnCouponName = learnCouponName,
        learnCouponNeedCount = 1,
        learnCouponOwnedCount = learnCouponOwnedCount,
        learnRequiredRestaurantStar = 1,
        classroomStudentCount = 0,
        classroomInWarehouse = false,
        classroomCanStart = false,
        classroomCouponOwnedCount = 0,
        seekRequested = seekRequested,
        seekButtonText = seekButtonText
    )
}
