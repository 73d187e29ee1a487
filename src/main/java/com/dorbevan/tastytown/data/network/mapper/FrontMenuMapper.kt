/*
 * Translates front-menu responses into home-screen contract state: the today-menu overview dialog,
 * the home menu list and a paged management list. Each public function reads one response type and
 * builds a new state object from it without reading any shared state. Integer quality levels in
 * both item lists go through the shared private toQualityTier lookup. The overview mapping also
 * needs the restaurant level from the caller, because that value is not read from the response.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.FrontMenuHomeResponse
import com.dorbevan.tastytown.data.network.model.FrontMenuManageListResponse
import com.dorbevan.tastytown.data.network.model.FrontMenuOverviewResponse
import com.dorbevan.tastytown.ui.home.contract.FrontMenuItem
import com.dorbevan.tastytown.ui.home.contract.TodayMenuHomeState
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManageListItem
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManagePage
import com.dorbevan.tastytown.ui.home.contract.TodayMenuOverviewDialogState
import com.dorbevan.tastytown.ui.home.contract.TodayMenuWeatherRating
import com.dorbevan.tastytown.ui.home.contract.WeatherPreferenceTag
import com.dorbevan.tastytown.ui.recipe.contract.QualityTier

/**
 * Capacity counts come from capacitySummary, and weather fields come from weatherMatch.
 * restaurantLevel is passed through unchanged. The rating string must match one of four exact
 * codes; anything else, such as "good" or an empty value, becomes Weak.
 */
fun FrontMenuOverviewResponse.toTodayMenuOverviewDialogState(
    restaurantLevel: Int
): TodayMenuOverviewDialogState =
    TodayMenuOverviewDialogState(
        listedCount = capacitySummary.listedCount,
        totalCapacity = capacitySummary.totalCapacity,
        emptyCount = capacitySummary.emptyCount,
        lockedCount = capacitySummary.lockedCount,
        replaceableCount = capacitySummary.replaceableCount,
        weatherMatchedCount = weatherMatch.weatherMatchedCount,
        weatherRating = when (weatherMatch.weatherRating) {
            "EXCELLENT" -> TodayMenuWeatherRating.Excellent
            "GOOD" -> TodayMenuWeatherRating.Good
            "FAIR" -> TodayMenuWeatherRating.Fair
            "NEUTRAL" -> TodayMenuWeatherRating.Neutral
            else -> TodayMenuWeatherRating.Weak
        },
        weatherPreferenceTags = weatherMatch.weatherPreferenceTags.map {
            // Each weather tag is copied field by field, and the tags keep the order they have in
            // the response.
            WeatherPreferenceTag(
                code = it.code,
                label = it.label,
                color = it.color,
                textColor = it.textColor
            )
        },
        menuCompleteness = capacitySummary.menuCompleteness,
        overallStatus = capacitySummary.overallStatus,
        showFillActions = capacitySummary.showFillActions,
        restaurantLevel = restaurantLevel,
        isShuntianOrderActive = weatherMatch.isShuntianOrderActive
    )

/**
 * index is the 1-based position in response order, so the third item gets index 3. listedCount and
 * totalCapacity are copied from the response rather than counted from items.
 */
fun FrontMenuHomeResponse.toTodayMenuHomeState(): TodayMenuHomeState =
    TodayMenuHomeState(
        listedCount = listedCount,
        totalCapacity = totalCapacity,
        items = items.mapIndexed { index, item ->
            FrontMenuItem(
                recipeId = item.recipeId,
                index = index + 1,
                name = item.recipeName,
                imageUrl = item.iconUrl,
                priceGold = item.priceGold,
                cuisineShortLabel = item.cuisineShortName,
                qualityTier = item.quality.toQualityTier(),
                isLocked = item.locked,
                isWeatherMatched = item.weatherMatched,
                isShuntianRecommended = item.shuntianRecommended,
                featureTags = item.featureTags
            )
        }
    )

/**
 * page, pageSize, total and hasMore are copied verbatim; hasMore is not recomputed from page,
 * pageSize and total. Each item keeps the server's displayOrder, unlike the home list, which
 * numbers items by position. featureTagOptions go through toRecipeTag.
 */
fun FrontMenuManageListResponse.toTodayMenuManagePage(): TodayMenuManagePage =
    TodayMenuManagePage(
        page = page,
        pageSize = pageSize,
        total = total,
        hasMore = hasMore,
        items = items.map { item ->
            TodayMenuManageListItem(
                recipeId = item.recipeId,
                recipeName = item.recipeName,
                streetCode = item.streetCode,
                streetName = item.streetName,
                cuisineShortName = item.cuisineShortName,
                iconUrl = item.iconUrl,
                qualityTier = item.quality.toQualityTier(),
                priceGold = item.priceGold,
                locked = item.locked,
                listed = item.listed,
                displayOrder = item.displayOrder,
                weatherMatched = item.weatherMatched,
                featureTags = item.featureTags
            )
        },
        featureTagOptions = featureTagOptions.map { it.toRecipeTag() }
    )

/**
 * Scans QualityTier.entries in declaration order and takes the first tier whose level equals this
 * value. A level with no matching tier, for example a negative number, falls back to Normal.
 */
private fun Int.toQualityTier(): QualityTier =
    QualityTier.entries.firstOrNull { it.level == this } ?: QualityTier.Normal
