/*
 * Converts home screen responses into UI models: the KPI carousel with its entry backgrounds, the
 * white meal status, growth notices, earnings records and daily earnings summaries. String codes
 * from the server are matched exactly, and anything else falls to an Unknown, None or default
 * case. Counts and amounts are floored so that negatives reach the UI as zero. Lists keep the
 * server's order.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.HomeEarningsRecordDaysResponse
import com.dorbevan.tastytown.data.network.model.HomeEarningsRecordResponse
import com.dorbevan.tastytown.data.network.model.HomeGrowthNoticesResponse
import com.dorbevan.tastytown.data.network.model.HomeKpiBackgroundColorResponse
import com.dorbevan.tastytown.data.network.model.HomeKpiBackgroundResponse
import com.dorbevan.tastytown.data.network.model.HomeKpiCarouselResponse
import com.dorbevan.tastytown.data.network.model.HomeWhiteMealResponse
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordDaySummaryUi
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordItemUi
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordType
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeActionType
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeType
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeUi
import com.dorbevan.tastytown.ui.home.contract.HomeWhiteMealUi
import com.dorbevan.tastytown.ui.home.contract.KpiBackgroundColorType
import com.dorbevan.tastytown.ui.home.contract.KpiBackgroundColorUi
import com.dorbevan.tastytown.ui.home.contract.KpiBackgroundRenderType
import com.dorbevan.tastytown.ui.home.contract.KpiBackgroundUi
import com.dorbevan.tastytown.ui.home.contract.KpiEntry
import com.dorbevan.tastytown.ui.home.contract.KpiGradientDirection
import com.dorbevan.tastytown.ui.home.state.HomeKpiCarouselUiState

/**
 * Produces a fully loaded state: initialized is true, loading is false and the error message is
 * empty. Flags, interval and default entry code are copied as they are. Entries keep server order,
 * and sortOrder is copied but not applied here.
 */
internal fun HomeKpiCarouselResponse.toUiState(): HomeKpiCarouselUiState = HomeKpiCarouselUiState(
    initialized = true,
    loading = false,
    enabled = enabled,
    autoPlayEnabled = autoPlayEnabled,
    intervalMillis = intervalMillis,
    defaultEntryCode = defaultEntryCode,
    entries = entries.map { item ->
        require(item.badgeCount >= 0) { "KPI提醒数量无效" }
        // Built only after the badge count check above passes. A negative count makes require
        // throw IllegalArgumentException, which aborts mapping of the whole carousel rather than
        // skipping one entry.
        KpiEntry(
            entryCode = item.entryCode,
            iconUrl = item.iconUrl,
            title = item.title,
            subtitle = item.subtitle,
            fullImageUrl = item.fullImageUrl,
            sortOrder = item.sortOrder,
            background = item.background.toUi(),
            jumpTarget = item.jumpTarget.toPageJumpTarget(),
            badgeCount = item.badgeCount
        )
    },
    errorMessage = ""
)

/**
 * Render type is matched case-sensitively, so "color" or any unlisted value becomes Unknown. A
 * null image URL becomes an empty string, while a missing background color stays null.
 */
private fun HomeKpiBackgroundResponse.toUi(): KpiBackgroundUi = KpiBackgroundUi(
    renderType = when (renderType) {
        "NONE" -> KpiBackgroundRenderType.None
        "COLOR" -> KpiBackgroundRenderType.Color
        "IMAGE" -> KpiBackgroundRenderType.Image
        else -> KpiBackgroundRenderType.Unknown
    },
    imageUrl = imageUrl.orEmpty(),
    backgroundColor = backgroundColor?.toUi(),
    contentColor = contentColor
)

/**
 * Colour type uses the same exact matching, with unlisted values giving Unknown. Null solid and
 * gradient colour strings become empty strings, so the UI should choose which colours to use by
 * type.
 */
private fun HomeKpiBackgroundColorResponse.toUi(): KpiBackgroundColorUi = KpiBackgroundColorUi(
    type = when (type) {
        "SOLID" -> KpiBackgroundColorType.Solid
        "GRADIENT" -> KpiBackgroundColorType.Gradient
        else -> KpiBackgroundColorType.Unknown
    },
    color = color.orEmpty(),
    gradientStartColor = gradientStartColor.orEmpty(),
    gradientEndColor = gradientEndColor.orEmpty(),
    // A missing direction maps to Unknown as well
    gradientDirection = when (gradientDirection) {
        "TOP_TO_BOTTOM" -> KpiGradientDirection.TopToBottom
        "LEFT_TO_RIGHT" -> KpiGradientDirection.LeftToRight
        "TOP_LEFT_TO_BOTTOM_RIGHT" -> KpiGradientDirection.TopLeftToBottomRight
        else -> KpiGradientDirection.Unknown
    }
)

/**
 * Clamps the timer values so the UI never gets negatives. Elapsed minutes stay within 0 to 59, so
 * 75 becomes 59 and -3 becomes 0. Hours, ids and energy only have a floor of zero.
 */
internal fun HomeWhiteMealResponse.toUi(): HomeWhiteMealUi = HomeWhiteMealUi(
    eating = eating,
    friendRestId = friendRestId.coerceAtLeast(0L),
    targetRestId = friendRestId.coerceAtLeast(0L),
    restaurantName = restaurantName,
    elapsedHours = elapsedHours.coerceAtLeast(0),
    elapsedMinutes = elapsedMinutes.coerceIn(0, 59),
    accumulatedEnergy = accumulatedEnergy.coerceAtLeast(0L)
)

/**
 * Maps each notice one to one. An unknown notice type becomes Unknown but keeps its text and
 * label, and any unlisted action type becomes None.
 */
internal fun HomeGrowthNoticesResponse.toUiItems(): List<HomeGrowthNoticeUi> = items.map { item ->
    HomeGrowthNoticeUi(
        noticeType = when (item.noticeType) {
            "LEVEL_PROGRESS" -> HomeGrowthNoticeType.LevelProgress
            "TODAY_GOLD" -> HomeGrowthNoticeType.TodayGold
            "STAR_PROGRESS" -> HomeGrowthNoticeType.StarProgress
            "TODAY_EXP" -> HomeGrowthNoticeType.TodayExp
            else -> HomeGrowthNoticeType.Unknown
        },
        text = item.text,
        actionLabel = item.actionLabel,
        actionType = when (item.actionType) {
            "OPEN_STAR_APPLY" -> HomeGrowthNoticeActionType.OpenStarApply
            "OPEN_EARNINGS_RECORD" -> HomeGrowthNoticeActionType.OpenEarningsRecord
            "OPEN_LEVEL_DETAIL" -> HomeGrowthNoticeActionType.OpenLevelDetail
            else -> HomeGrowthNoticeActionType.None
        }
    )
}

/**
 * A blank record id, whether empty or only whitespace, is replaced by one built from the round
 * number, so round 12 gives "round:12". Any type other than OIL_SHORTAGE, unknown ones included,
 * counts as revenue. Round number and timestamp pass through unchecked.
 */
internal fun HomeEarningsRecordResponse.toUiItems(): List<EarningsRecordItemUi> = items.map { item ->
    EarningsRecordItemUi(
        id = item.recordId.ifBlank { "round:${item.roundNo}" },
        type = when (item.type) {
            "OIL_SHORTAGE" -> EarningsRecordType.OilShortage
            else -> EarningsRecordType.Revenue
        },
        roundNo = item.roundNo,
        occurredAtEpochMillis = item.occurredAtEpochMillis,
        goldIncome = item.goldIncome.coerceAtLeast(0L),
        expIncome = item.expIncome.coerceAtLeast(0L),
        oilCost = item.oilCost.coerceAtLeast(0L),
        oilCostWaived = item.oilCostWaived,
        status = item.status,
        reason = item.reason
    )
}

/**
 * Date key and day start are copied unchanged. Every count and total, including the latest round
 * number, is floored at zero, so -1 becomes 0.
 */
internal fun HomeEarningsRecordDaysResponse.toUiDaySummaries(): List<EarningsRecordDaySummaryUi> = days.map { item ->
    EarningsRecordDaySummaryUi(
        dateKey = item.date,
        dayStartEpochMillis = item.dayStartEpochMillis,
        recordCount = item.recordCount.coerceAtLeast(0L),
        goldTotal = item.goldTotal.coerceAtLeast(0L),
        expTotal = item.expTotal.coerceAtLeast(0L),
        oilCostTotal = item.oilCostTotal.coerceAtLeast(0L),
        oilShortageCount = item.oilShortageCount.coerceAtLeast(0L),
        latestRoundNo = item.latestRoundNo.coerceAtLeast(0L)
    )
}
