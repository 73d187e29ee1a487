/*
 * Holds paged broadcast history state and turns items into day sections with relative time labels.
 * The section builder walks the items once and picks today, yesterday or earlier from the
 * calendar-day distance to now. It then labels every item with formatBroadcastTimeLabel, passing
 * the same now and zone so labels agree with section titles.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * nextCursor and hasMore carry paging position, while the refreshing and loading-more flags track
 * requests in progress.
 */
data class BroadcastHistoryUiState(
    val selectedChannel: BroadcastChannel = BroadcastChannel.System,
    val pinnedMessage: BroadcastHistoryItemUi? = null,
    val items: List<BroadcastHistoryItemUi> = emptyList(),
    val sections: List<BroadcastHistorySectionUi> = emptyList(),
    val nextCursor: String? = null,
    val hasMore: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val autoLoadPaused: Boolean = false,
    val emptyTitle: String = "这里还没有新的广播",
    val emptySubtitle: String = "先去小镇里逛逛吧"
)

/** 按自然日分组（今日 / 昨日 / 更早） */
internal fun buildBroadcastHistorySections(
    items: List<BroadcastHistoryItemUi>,
    now: Instant = Clock.System.now(),
    zone: TimeZone = TimeZone.currentSystemDefault(),
): List<BroadcastHistorySectionUi> {
    val today = now.toLocalDateTime(zone).date
    val grouped = mutableListOf<Pair<String, MutableList<BroadcastHistoryItemUi>>>()
    items.forEach { item ->
        val eventDate = Instant.fromEpochMilliseconds(item.occurredAtEpochMillis).toLocalDateTime(zone).date
        // Day distance counts calendar dates in the zone, not 24-hour spans, so 23:50 yesterday
        // against 00:10 today gives 1; future times give zero or less and land in today.
        val dayDiff = (today.toEpochDays() - eventDate.toEpochDays()).toInt()
        val key = when {
            dayDiff <= 0 -> "今日"
            dayDiff == 1 -> "昨日"
            else -> "更早"
        }
        // Only the last group is checked, so input must be time-ordered; unsorted items such as
        // today, yesterday, today would produce three sections.
        if (grouped.lastOrNull()?.first == key) {
            grouped.last().second.add(item)
        } else {
            grouped.add(key to mutableListOf(item))
        }
    }
    /**
     * Section labels always use the long date form, because compactDate is false.
     */
    return grouped.map { (title, groupedItems) ->
        BroadcastHistorySectionUi(
            title = title,
            items = groupedItems.map { entry ->
                entry.copy(timeLabel = formatBroadcastTimeLabel(entry.occurredAtEpochMillis, now, zone, false))
            },
        )
    }
}

internal fun formatBroadcastTimeLabel(
    epochMillis: Long,
    now: Instant,
    zone: TimeZone,
    compactDate: Boolean,
): String {
    val instant = Instant.fromEpochMilliseconds(epochMillis)
    // Negative differences for future times clamp to 0, and division truncates, so 90 seconds ago
    // gives 1.
    val diffMinutes = ((now.toEpochMilliseconds() - epochMillis).coerceAtLeast(0L) / (60_000L)).toInt()
    val nowDate = now.toLocalDateTime(zone)
    val eventDate = instant.toLocalDateTime(zone)
    val dayDiff = (nowDate.date.toEpochDays() - eventDate.date.toEpochDays()).toInt()
    val hhmm = "${eventDate.hour.toString().padStart(2, '0')}:${eventDate.minute.toString().padStart(2, '0')}"

    return when {
        // Under one minute, or in the future, the label reads just now.
        dayDiff <= 0 && diffMinutes <= 0 -> "刚刚"
        dayDiff <= 0 && diffMinutes < 60 -> "${diffMinutes}分钟前"
        // Same day but at least 60 minutes ago shows the zero-padded clock time, e.g. 09:05.
        dayDiff <= 0 -> hhmm
        dayDiff == 1 -> "昨天 $hhmm"
        else -> {
            // For March 7 at 09:05, compact gives 03-07 09:05, while the long form gives 3月7日
            // 09:05 unpadded; ordinal plus one makes the month 1-based.
            if (compactDate) {
                "${eventDate.month.ordinal + 1}".padStart(2, '0') +
                    "-" +
                    "${eventDate.day}".padStart(2, '0') +
                    " $hhmm"
            } else {
                "${eventDate.month.ordinal + 1}月${eventDate.day}日 $hhmm"
            }
        }
    }
}
