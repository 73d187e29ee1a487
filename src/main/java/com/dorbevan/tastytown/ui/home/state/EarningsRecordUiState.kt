/*
 * Holds the state of a day-grouped earnings list and derives each new state through copy-based
 * extension functions. A load starts with asLoading, which clears all sections, and ends in
 * withDaySummaries or withError. withTodayDetails can insert or refresh the section for one date
 * straight from raw items. Expansion is tracked twice, in expandedDayKeys and in each section's
 * expanded flag, while the detail functions move a single section through loading, loaded or
 * error. Sections are matched by their dateKey string, which is also parsed as an ISO date to
 * build titles and day start times.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.home.contract.EarningsRecordDaySectionUi
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordDaySummaryUi
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordItemUi
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordType
import com.dorbevan.tastytown.ui.home.util.earningsRecordTimeZone
import kotlinx.datetime.LocalDate
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Clock

/**
 * loadedWindowDateKey holds the date key of the last finished load, and asLoading resets it to
 * null.
 */
data class EarningsRecordUiState(
    val introLine1: String = "这里记录餐厅每一轮经营结算情况",
    val emptyTitle: String = "餐厅还没有产生收益记录",
    val emptySubtitle: String = "最近 3 天还没有经营收益记录",
    val emptyHint: String = "开始营业后，这里会记录每一轮结算情况",
    val expandedDayKeys: Set<String> = emptySet(),
    val sections: List<EarningsRecordDaySectionUi> = emptyList(),
    val loading: Boolean = false,
    val error: String? = null,
    val loadedWindowDateKey: String? = null,
)

/**
 * Clears sections, expansion and error together, so a reload never shows stale days while it runs.
 */
internal fun EarningsRecordUiState.asLoading(): EarningsRecordUiState =
    copy(
        expandedDayKeys = emptySet(),
        sections = emptyList(),
        loading = true,
        error = null,
        loadedWindowDateKey = null
    )

/**
 * Keeps the existing sections and expansion, and a null message is replaced by a fixed default
 * text.
 */
internal fun EarningsRecordUiState.withError(message: String?): EarningsRecordUiState =
    copy(
        loading = false,
        error = message ?: "收益记录加载失败"
    )

internal fun EarningsRecordUiState.withDaySummaries(
    summaries: List<EarningsRecordDaySummaryUi>,
    windowDateKey: String
): EarningsRecordUiState {
    /**
     * Summaries with a blank dateKey are dropped, because sections are addressed by that key.
     */
    val nextSections = summaries
        .filter { it.dateKey.isNotBlank() }
        .map { it.toSection(expanded = false) }
    /**
     * Every freshly loaded day starts collapsed, and expandedDayKeys is emptied to match.
     */
    return copy(
        expandedDayKeys = emptySet(),
        sections = nextSections,
        loading = false,
        error = null,
        loadedWindowDateKey = windowDateKey
    )
}

internal fun EarningsRecordUiState.withDayExpanded(
    dateKey: String,
    expanded: Boolean
): EarningsRecordUiState {
    // Set plus and minus make this idempotent, so expanding a key already present or collapsing an
    // absent one leaves the set unchanged.
    val nextKeys = when (expanded) {
        true -> expandedDayKeys + dateKey
        false -> expandedDayKeys - dateKey
    }
    // If no section has this dateKey, the key set still changes but the sections stay as they
    // were.
    return copy(
        expandedDayKeys = nextKeys,
        sections = sections.map { section ->
            if (section.dateKey == dateKey) {
                section.copy(expanded = expanded)
            } else {
                section
            }
        }
    )
}

/**
 * Through updateSection this leaves the state unchanged when no section matches dateKey.
 */
internal fun EarningsRecordUiState.withDayDetailsLoading(dateKey: String): EarningsRecordUiState =
    updateSection(dateKey) { it.copy(loadingDetails = true, detailError = null) }

internal fun EarningsRecordUiState.withDayDetails(
    dateKey: String,
    items: List<EarningsRecordItemUi>
): EarningsRecordUiState =
    updateSection(dateKey) {
        // detailsLoaded separates an empty list that was fetched from one that was never fetched.
        it.copy(loadingDetails = false, detailError = null, detailsLoaded = true, items = items)
    }

internal fun EarningsRecordUiState.withTodayDetails(
    dateKey: String,
    items: List<EarningsRecordItemUi>,
    expanded: Boolean
): EarningsRecordUiState {
    // Totals are recomputed from the given items, replacing whatever the section showed before.
    val summary = items.toDaySummary(dateKey)
    val existingSection = sections.firstOrNull { it.dateKey == dateKey }
    // With no prior section and no items, no empty section is created, and the load is only marked
    // finished for this date.
    if (existingSection == null && items.isEmpty()) {
        return copy(
            loading = false,
            error = null,
            loadedWindowDateKey = dateKey
        )
    }
    // An existing section keeps its title and day start, and otherwise a new one is built from the
    // summary.
    val base = existingSection ?: summary.toSection(expanded = true)
    val todaySection = base.copy(
        recordCount = summary.recordCount,
        goldTotal = summary.goldTotal,
        expTotal = summary.expTotal,
        oilCostTotal = summary.oilCostTotal,
        oilShortageCount = summary.oilShortageCount,
        latestRoundNo = summary.latestRoundNo,
        expanded = expanded,
        loadingDetails = false,
        detailError = null,
        detailsLoaded = true,
        items = items
    )
    // Removing the old entry first keeps one section per date, and descending string order matches
    // date order only for same-width ISO keys.
    val nextSections = (sections.filterNot { it.dateKey == dateKey } + todaySection)
        .sortedByDescending { it.dateKey }
    return copy(
        expandedDayKeys = if (expanded) expandedDayKeys + dateKey else expandedDayKeys - dateKey,
        sections = nextSections,
        loading = false,
        error = null,
        loadedWindowDateKey = dateKey
    )
}

internal fun EarningsRecordUiState.withDayDetailsError(
    dateKey: String,
    message: String?
): EarningsRecordUiState =
    updateSection(dateKey) {
        // Only the matching section gets the error, and any items it already had are kept.
        it.copy(loadingDetails = false, detailError = message ?: "当天收益明细加载失败")
    }

private fun List<EarningsRecordItemUi>.toDaySummary(dateKey: String): EarningsRecordDaySummaryUi {
    // An unparseable key gives a day start of 0.
    val date = runCatching { LocalDate.parse(dateKey) }.getOrNull()
    val dayStartEpochMillis = date
        ?.atStartOfDayIn(earningsRecordTimeZone)
        ?.toEpochMilliseconds()
        ?: 0L
    return EarningsRecordDaySummaryUi(
        dateKey = dateKey,
        dayStartEpochMillis = dayStartEpochMillis,
        recordCount = size.toLong(),
        goldTotal = sumOf { it.goldIncome.coerceAtLeast(0L) },
        expTotal = sumOf { it.expIncome.coerceAtLeast(0L) },
        oilCostTotal = sumOf { it.oilCost.coerceAtLeast(0L) },
        oilShortageCount = count { it.type == EarningsRecordType.OilShortage }.toLong(),
        latestRoundNo = maxOfOrNull { it.roundNo.coerceAtLeast(0L) } ?: 0L
    )
}

private fun EarningsRecordUiState.updateSection(
    dateKey: String,
    block: (EarningsRecordDaySectionUi) -> EarningsRecordDaySectionUi
): EarningsRecordUiState {
    return copy(
        sections = sections.map { section ->
            if (section.dateKey == dateKey) block(section) else section
        }
    )
}

/**
 * New sections always start without details, with detailsLoaded false and no items.
 */
private fun EarningsRecordDaySummaryUi.toSection(expanded: Boolean): EarningsRecordDaySectionUi {
    return EarningsRecordDaySectionUi(
        dateKey = dateKey,
        title = dayTitle(dateKey),
        dayStartEpochMillis = dayStartEpochMillis,
        recordCount = recordCount,
        goldTotal = goldTotal,
        expTotal = expTotal,
        oilCostTotal = oilCostTotal,
        oilShortageCount = oilShortageCount,
        latestRoundNo = latestRoundNo,
        expanded = expanded,
        loadingDetails = false,
        detailError = null,
        detailsLoaded = false,
        items = emptyList()
    )
}

private fun dayTitle(dateKey: String): String {
    // Keys that do not parse are shown unchanged as the title.
    val date = runCatching { LocalDate.parse(dateKey) }.getOrNull() ?: return dateKey
    val today = Clock.System.now().toLocalDateTime(earningsRecordTimeZone).date
    // The difference is measured in earningsRecordTimeZone, and future dates give negative values
    // that fall through to the numeric format.
    val days = (today.toEpochDays() - date.toEpochDays()).toInt()
    return when (days) {
        0 -> "今天"
        1 -> "昨天"
        else -> {
            val month = date.month.number.toString().padStart(2, '0')
            val day = date.day.toString().padStart(2, '0')
            // Month 3, day 7 of the current year gives "03-07", while the same day in a year
            // ending in 23 gives "23-03-07".
            if (date.year == today.year) {
                "$month-$day"
            } else {
                "${(date.year % 100).toString().padStart(2, '0')}-$month-$day"
            }
        }
    }
}
