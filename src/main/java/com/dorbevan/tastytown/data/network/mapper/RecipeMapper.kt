/*
 * Converts recipe responses into recipe screen models: an intro built from the recipe detail, and
 * a study dialog built from the study dialog response. Both conversions turn the numeric recipe id
 * into a String. Both also map tags through toRecipeTag, so a tag's code, label and colours arrive
 * the same way on either screen, in the order received.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.RecipeDetailResponse
import com.dorbevan.tastytown.data.network.model.RecipeStudyDialogResponse
import com.dorbevan.tastytown.data.network.model.RecipeTagResponse
import com.dorbevan.tastytown.ui.recipe.contract.NeedItemUi
import com.dorbevan.tastytown.ui.recipe.contract.RecipeIntroUi
import com.dorbevan.tastytown.ui.recipe.contract.RecipeTag
import com.dorbevan.tastytown.ui.recipe.contract.StudyAction
import com.dorbevan.tastytown.ui.recipe.contract.StudyDialogUi

fun RecipeTagResponse.toRecipeTag(): RecipeTag = RecipeTag(
    code = code,
    label = label,
    color = color,
    textColor = textColor,
)

/**
 * Only priceGold is clamped, to at least 0, so a negative price shows as 0. Every other field is
 * copied unchanged.
 */
fun RecipeDetailResponse.toRecipeIntroUi(): RecipeIntroUi = RecipeIntroUi(
    recipeId = recipeId.toString(),
    name = name,
    cuisine = cuisine,
    cuisineShortName = cuisineShortName,
    tags = tags.map { it.toRecipeTag() },
    priceGold = priceGold.coerceAtLeast(0),
    difficulty = difficulty,
    cookingTime = cookingTime,
    description = description,
)

/**
 * action comes from the caller, not from the response, so one response can build dialogs for
 * different StudyAction values. Several fields are renamed: currentPrice becomes
 * currentPriceLabel, nextQuality becomes nextQualityLabel, and maxQuality becomes isMaxQuality.
 * Nothing here is clamped, so need counts and universal counts arrive exactly as sent. Need items
 * are copied field by field and keep their order.
 */
fun RecipeStudyDialogResponse.toStudyDialogUi(action: StudyAction): StudyDialogUi = StudyDialogUi(
    recipeId = recipeId.toString(),
    name = name,
    cuisine = cuisine,
    cuisineShortName = cuisineShortName,
    currentQuality = currentQuality,
    maxQualityLabel = maxQualityLabel,
    currentPriceLabel = currentPrice,
    needs = needs.map { need ->
        NeedItemUi(
            name = need.name,
            required = need.required,
            owned = need.owned,
            foodCode = need.foodCode,
            level = need.level,
            iconCode = need.iconCode,
        )
    },
    nextQualityLabel = nextQuality,
    nextPriceLabel = nextPrice,
    action = action,
    universalAvailable = universalAvailable,
    isMaxQuality = maxQuality,
    universalLevel = universalLevel,
    universalCount = universalCount,
    universalRequired = universalRequired,
    tags = tags.map { it.toRecipeTag() },
    targetIconUrl = targetIconUrl,
)
