/*
 * Converts town ranking network responses, and the separate town activity ranking page, into the
 * UI ranking models used by the rank screens. Category responses are checked with require before
 * copying, so malformed data fails with IllegalArgumentException instead of reaching the UI. Both
 * page mappers produce the same TownRankPage shape, so one rank screen model can show either
 * source; only the activity path fills activitySummary.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.TownRankCategoryResponse
import com.dorbevan.tastytown.data.network.model.TownRankPageResponse
import com.dorbevan.tastytown.ui.rank.contract.TownRankActivitySummary
import com.dorbevan.tastytown.ui.rank.contract.TownRankCategory
import com.dorbevan.tastytown.ui.rank.contract.TownRankPage
import com.dorbevan.tastytown.ui.rank.contract.TownRankRow
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityRankingPage

internal fun TownRankCategoryResponse.toUi(): TownRankCategory {
    require(pageTitle.isNotBlank())
    // An activity code is only allowed (and must be non-blank) for the town activity ranking
    require(activityCode == null || (rankCode == "TOWN_ACTIVITY" && !activityCode.isNullOrBlank()))
    // Together with the check above, a TOWN_ACTIVITY category needs a non-blank activity code; for
    // example, rankCode TOWN_ACTIVITY with a null activityCode fails here.
    require(rankCode != "TOWN_ACTIVITY" || activityCode != null)
    return TownRankCategory(
        rankCode = rankCode,
        rankName = rankName,
        pageTitle = pageTitle,
        valueTitle = valueTitle,
        valueUnit = valueUnit,
        iconUrl = iconUrl,
        activityCode = activityCode
    )
}

/**
 * A plain field copy, except that myRank is widened to Long and a null rank stays null.
 */
internal fun TownRankPageResponse.toUi(): TownRankPage =
    TownRankPage(
        rankCode = rankCode,
        updatedAt = updatedAt,
        myRank = myRank?.toLong(),
        maxRankCount = maxRankCount,
        pageIndex = pageIndex,
        pageSize = pageSize,
        totalPages = totalPages,
        rows = rows.map { row ->
            TownRankRow(
                rankNo = row.rankNo,
                restId = row.restId,
                userName = row.userName,
                firstMedalIconUrl = row.firstMedalIconUrl,
                rankIconUrl = row.rankIconUrl,
                scoreValue = row.scoreValue,
                displayValue = row.displayValue
            )
        }
    )

/**
 * There is no update time or rank icon for the activity ranking, so both become empty strings, and
 * totalEarned serves as both the score and the displayed value.
 */
internal fun TownActivityRankingPage.toRankPage(): TownRankPage {
    // A rank of zero or below is treated as no placing and becomes a null myRank; for example, 0
    // gives null and 12 gives 12.
    val myValue = myself.rank
    return TownRankPage(
        rankCode = "TOWN_ACTIVITY",
        updatedAt = "",
        myRank = myValue.takeIf { it > 0L },
        maxRankCount = maxRankCount,
        pageIndex = pageIndex,
        pageSize = pageSize,
        totalPages = totalPages,
        rows = rows.map { row ->
            TownRankRow(
                rankNo = row.rankNo.toInt(),
                restId = row.restId,
                userName = row.userName,
                firstMedalIconUrl = row.firstMedalIconUrl,
                rankIconUrl = "",
                scoreValue = row.totalEarned,
                displayValue = row.totalEarned
            )
        },
        activitySummary = TownRankActivitySummary(
            activityCode = activityCode,
            activityName = activityName,
            pointsName = pointsName,
            totalEarned = myself.totalEarned,
            phase = phase,
            paused = paused
        )
    )
}
