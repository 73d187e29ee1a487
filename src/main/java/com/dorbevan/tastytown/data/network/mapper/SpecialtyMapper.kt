/*
 * Turns specialty network responses into UI contract models for the learn, classroom and cook
 * screens. Most mappers clamp numbers on the way: levels and needed counts to at least 1, and
 * owned counts, portions and food levels to at least 0. Long gold amounts are squeezed into the
 * Int range by toSafeInt. toClassroomCourseItem and toCookRecipeItem both start from
 * toSpecialtyRecipeItem and override fields with copy, so a change to the shared mapping reaches
 * both.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.SpecialtyCookDetailResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyCookMethodDetailResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyCookOccupiedDishResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyCookResultDialogResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyLearnDialogResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyLearnItemResponse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookDishDetail
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookIngredientItem
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookMethodDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookOccupiedDishUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookResultDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookResultRowUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookStatus
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookTownRecordUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookVoucherPlan
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnConfirmDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeItem
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeStatus
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * learnCouponNeedCount and learnRequiredRestaurantStar are always 1 here, whatever the response holds.
 * Any status other than "learnable" or "learned", including unknown values, becomes Unlearned.
 */
fun SpecialtyLearnItemResponse.toSpecialtyRecipeItem(): SpecialtyRecipeItem {
    // The numeric id becomes a string here, as every recipeId does in the mappers below.
    return SpecialtyRecipeItem(
        id = id.toString(),
        recipeCode = recipeCode,
        name = recipeName,
        level = recipeLevel,
        lane = daoNo,
        status = when (status) {
            "learnable" -> SpecialtyRecipeStatus.Learnable
            "learned" -> SpecialtyRecipeStatus.Learned
            else -> SpecialtyRecipeStatus.Unlearned
        },
        iconUrl = iconUrl,
        overviewBriefIntro = briefDesc,
        learnCouponName = fragmentGoodsName,
        learnCouponNeedCount = 1,
        learnCouponOwnedCount = fragmentOwnedCount,
        learnRequiredRestaurantStar = 1,
        seekRequested = seekRequested,
        seekButtonText = seekButtonText
    )
}

/**
 * Builds a classroom entry on top of the shared recipe mapping. Owning any fragment sets
 * classroomInWarehouse, and classroomCanStart also needs learned. For example, 2 fragments with
 * learned false gives true and false, and 0 fragments gives false for both.
 */
fun SpecialtyLearnItemResponse.toClassroomCourseItem(): SpecialtyRecipeItem {
    val base = toSpecialtyRecipeItem()
    // Both checks use the raw count, so a negative count acts like owning none and matches the
    // clamped classroomCouponOwnedCount of 0.
    val canStudy = fragmentOwnedCount > 0
    val canFillStudy = learned && fragmentOwnedCount > 0
    return base.copy(
        classroomStudentCount = classroomStudentCount.coerceAtLeast(0),
        classroomInWarehouse = canStudy,
        classroomCanStart = canFillStudy,
        classroomCouponOwnedCount = fragmentOwnedCount.coerceAtLeast(0)
    )
}

/**
 * status is forced to Learned whatever the response says. cookStatus falls back to Cookable for
 * any value other than the two listed, unknown ones included.
 */
fun SpecialtyLearnItemResponse.toCookRecipeItem(): SpecialtyRecipeItem {
    val base = toSpecialtyRecipeItem()
    return base.copy(
        status = SpecialtyRecipeStatus.Learned,
        isTopRecordHolder = cookRecordCreator,
        cookStatus = when (cookStatus) {
            "missingOneIngredient" -> SpecialtyCookStatus.MissingOneIngredient
            "uncookable" -> SpecialtyCookStatus.Uncookable
            else -> SpecialtyCookStatus.Cookable
        },
        shortageMark = shortageMark
    )
}

/**
 * Each ingredient's id is its materialCode, so two ingredients with the same code get the same id.
 * needPerBatch is raised to at least 1, so a 0 from the server reads as 1 per batch. ownedCount
 * and foodLevel drop to 0 when negative.
 */
fun SpecialtyCookDetailResponse.toCookDishDetail(): SpecialtyCookDishDetail {
    return SpecialtyCookDishDetail(
        recipeId = recipeId.toString(),
        mentorText = mentorText,
        iconUrl = iconUrl,
        ingredients = ingredients.map {
            SpecialtyCookIngredientItem(
                id = it.materialCode,
                materialCode = it.materialCode,
                name = it.name,
                needPerBatch = it.needPerBatch.coerceAtLeast(1),
                ownedCount = it.ownedCount.coerceAtLeast(0),
                materialType = it.materialType,
                foodLevel = it.foodLevel.coerceAtLeast(0),
                iconUrl = it.iconUrl
            )
        },
        voucherPlans = voucherPlans.map {
            // Voucher plans are copied without clamping, in the response order.
            SpecialtyCookVoucherPlan(
                multiplier = it.multiplier,
                canUseIngredientVoucher = it.canUseIngredientVoucher,
                shortageMaterialCode = it.shortageMaterialCode,
                hintText = it.hintText
            )
        },
        qualityBonusPercent = qualityBonusPercent,
        portionBonusPercent = portionBonusPercent
    )
}

/**
 * level is raised to at least 1, and the three text fields pass through as sent.
 */
fun SpecialtyCookMethodDetailResponse.toCookMethodDialogUi(): SpecialtyCookMethodDialogUi {
    return SpecialtyCookMethodDialogUi(
        recipeId = recipeId.toString(),
        dishName = dishName,
        level = level.coerceAtLeast(1),
        iconUrl = iconUrl,
        detailText = methodDetailText,
        noteText = methodNoteText,
        rumorText = methodRumorText
    )
}

/**
 * cookResultId stays as received while recipeId becomes a string. A negative portionLeft becomes
 * 0, and toSafeInt clamps priceGold into the Int range.
 */
fun SpecialtyCookOccupiedDishResponse.toCookOccupiedDishUi(): SpecialtyCookOccupiedDishUi {
    return SpecialtyCookOccupiedDishUi(
        cookResultId = cookResultId,
        recipeId = recipeId.toString(),
        dishName = dishName,
        level = level.coerceAtLeast(1),
        iconUrl = iconUrl,
        portionLeft = portionLeft.coerceAtLeast(0),
        qualityText = qualityText,
        priceGold = priceGold.toSafeInt(),
        ruleHint = ruleHint
    )
}

/**
 * Every gold amount in the result row and the town record goes through toSafeInt, so a value above
 * Int.MAX_VALUE shows as Int.MAX_VALUE rather than wrapping. townRecordBroken is copied as given
 * and is not derived from the two revenues.
 */
fun SpecialtyCookResultDialogResponse.toCookResultDialogUi(): SpecialtyCookResultDialogUi {
    return SpecialtyCookResultDialogUi(
        recipeId = recipeId.toString(),
        dishName = dishName,
        level = level.coerceAtLeast(1),
        iconUrl = iconUrl,
        successBadgeText = successBadgeText,
        qualityBadgeText = qualityBadgeText,
        line1 = line1,
        line2 = line2,
        result = SpecialtyCookResultRowUi(
            portionCount = result.portionCount.coerceAtLeast(0),
            qualityText = result.qualityText,
            priceGold = result.priceGold.toSafeInt(),
            totalRevenue = result.totalRevenue.toSafeInt()
        ),
        record = SpecialtyCookTownRecordUi(
            dishName = record.dishName,
            holderName = record.holderName,
            totalRevenue = record.totalRevenue.toSafeInt(),
            qualityText = record.qualityText,
            timeText = record.timeText
        ),
        isTownRecordBroken = townRecordBroken,
        newRecordIconUrl = newRecordIconUrl
    )
}

fun SpecialtyLearnDialogResponse.toLearnConfirmDialogUi(): SpecialtyLearnConfirmDialogUi {
    // The required star text fallback is built from the clamped value, so it matches
    // requiredStar.
    val requiredStar = requiredRestaurantStar.coerceAtLeast(1)
    // A blank current star text falls back to a label built from the raw value. The helper floors
    // negatives itself, so -2 gives the same label as currentStar's 0.
    val currentStar = currentRestaurantStar.coerceAtLeast(0)
    // couponNeedCount is at least 1 and couponOwnedCount at least 0. learned and canLearn come
    // straight from the response and are not recomputed from the counts or stars.
    return SpecialtyLearnConfirmDialogUi(
        recipeId = recipeId.toString(),
        dishName = dishName,
        level = level,
        iconUrl = iconUrl,
        couponName = fragmentGoodsName,
        couponIconUrl = fragmentGoodsIconUrl,
        couponNeedCount = fragmentRequiredCount.coerceAtLeast(1),
        couponOwnedCount = fragmentOwnedCount.coerceAtLeast(0),
        requiredRestaurantStar = requiredStar,
        requiredRestaurantStarText = requiredRestaurantStarText.ifBlank { requiredStar.toRestaurantStarText() },
        currentRestaurantStar = currentStar,
        currentRestaurantStarText = currentRestaurantStarText.ifBlank { currentRestaurantStar.toRestaurantStarText() },
        learned = learned,
        canLearn = canLearn
    )
}

/**
 * Builds a star label. 6 and 7 each map to a fixed label, and any other value becomes its number,
 * floored at 0, followed by the star suffix: 3 gives "3星" and -1 gives "0星".
 */
private fun Int.toRestaurantStarText(): String {
    return when (this) {
        6 -> "白金5星"
        7 -> "钻石5星"
        else -> "${coerceAtLeast(0)}星"
    }
}

/**
 * Clamps into 0..Int.MAX_VALUE before narrowing, so toInt never wraps: -5 becomes 0 and
 * 3_000_000_000 becomes 2147483647.
 */
private fun Long.toSafeInt(): Int {
    return coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
}
