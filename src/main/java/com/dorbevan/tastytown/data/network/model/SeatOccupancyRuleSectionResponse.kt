/*
 * Serializable rule section made of a title and a list of items, each empty when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SeatOccupancyRuleSectionResponse private constructor(
    val title: String = "",
    val items: List<String> = emptyList(),
) {
    /**
     * The primary constructor is private, so callers build sections here, which always start
     * empty.
     */
    constructor() : this(title = "", items = emptyList())
}
