/*
 * Picks the latest town update out of the update info and maps it to the settings screen entry.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.UserTownUpdateInfoDto
import com.dorbevan.tastytown.ui.settings.contract.TownUpdateEntry
import com.dorbevan.tastytown.ui.settings.contract.TownUpdateType

/**
 * Returns null when no entry has latestEntryId as its id, including when entries is empty; if ids
 * repeat, the first match wins.
 */
fun UserTownUpdateInfoDto.toLatestTownUpdateEntry(): TownUpdateEntry? {
    // The type is compared in lowercase, so "HotFix" maps to Hotfix, while any unlisted value such
    // as "event" falls back to Notice.
    return entries.firstOrNull { it.id == latestEntryId }?.let { latest ->
        TownUpdateEntry(
            id = latest.id,
            versionName = latest.versionName,
            publishedAtText = latest.publishedAtText,
            type = when (latest.type.lowercase()) {
                "feature" -> TownUpdateType.Feature
                "activity" -> TownUpdateType.Activity
                "hotfix" -> TownUpdateType.Hotfix
                "balance" -> TownUpdateType.Balance
                "optimization" -> TownUpdateType.Optimization
                else -> TownUpdateType.Notice
            },
            summary = latest.summary,
            detailLines = latest.detailLines,
            isPinned = latest.pinned
        )
    }
}
