/*
 * Converts a seat occupancy rules response into explanation content, copying the title and each
 * section's title and items while keeping the section order.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.SeatOccupancyRulesResponse
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.contract.ExplanationSection

fun SeatOccupancyRulesResponse.toExplanationContent(): ExplanationContent {
    return ExplanationContent(
        title = title,
        sections = sections.map { section ->
            ExplanationSection(
                title = section.title,
                items = section.items
            )
        }
    )
}
