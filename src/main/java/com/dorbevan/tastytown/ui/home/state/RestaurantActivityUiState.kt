/*
 * Holds the home screen's restaurant activity feed state: items, day sections, paging cursor, and
 * loading and error flags. buildRestaurantActivitySections can derive the sections list from the
 * items.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivitySectionUi

/**
 * Only TODAY starts expanded, and its keys match the dayBucket strings used when grouping.
 */
data class RestaurantActivityUiState(
    val items: List<RestaurantActivityItemUi> = emptyList(),
    val sections: List<RestaurantActivitySectionUi> = emptyList(),
    val nextCursor: String? = null,
    val hasMore: Boolean = false,
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val error: String? = null,
    val loadMoreError: String? = null,
    val emptyText: String = "最近三天还没有餐厅动态",
    val expandedDayBuckets: Set<String> = setOf("TODAY"),
)

/** 按 TODAY / YESTERDAY / EARLIER 顺序分组，没有条目的分组不输出。 */
internal fun buildRestaurantActivitySections(items: List<RestaurantActivityItemUi>): List<RestaurantActivitySectionUi> {
    /**
     * This list fixes section order, so items whose dayBucket matches none of the three keys, such
     * as "LATER", end up in no section.
     */
    return listOf("TODAY" to "今天", "YESTERDAY" to "昨天", "EARLIER" to "更早")
        .mapNotNull { (bucket, title) ->
            val bucketItems = items.filter { it.dayBucket == bucket }
            // An empty bucket yields null, which mapNotNull drops.
            bucketItems.takeIf { it.isNotEmpty() }?.let {
                RestaurantActivitySectionUi(bucket, title, it)
            }
        }
}
