/*
 * Validates one page of an activity ranking response against the requested activity code and
 * converts it into the UI page model. Any failed check throws IllegalArgumentException from
 * require. The checks run in order: activity identity and names, phase, time window, fixed paging
 * limits, the caller's own standing, then each row's rank sequence and the points ordering. The
 * only change to the data is blanking the user name on the row whose rank equals the caller's own
 * rank.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.TownActivityRankingResponse
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityRankingPage
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityRankingRow
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityRankingSelf
import kotlinx.datetime.LocalDateTime

fun TownActivityRankingResponse.toDomain(requestedActivityCode: String): TownActivityRankingPage {
    require(activityCode.isNotBlank() && activityCode.length <= 64 && activityCode == requestedActivityCode)
    require(activityName.isNotBlank() && pointsName.isNotBlank())
    require(phase == "ACTIVE" || phase == "REDEEM") { "活动榜单阶段不可查看" }
    // LocalDateTime.parse also throws on malformed text, and the page is rejected once serverTime
    // is no longer before visibleUntil.
    require(LocalDateTime.parse(serverTime) < LocalDateTime.parse(visibleUntil))
    require(
        maxRankCount == 100 &&
            pageSize == 10 &&
            totalPages in 1..10 &&
            pageIndex in 1..totalPages,
    )
    // A rank of 0 must pair with exactly zero points, and any positive rank must pair with
    // positive points.
    require(myself.rank >= 0 && myself.totalEarned >= 0 && (myself.rank == 0L) == (myself.totalEarned == 0L))
    // For example, page 3 with a page size of 10 gives firstIndex 20, so its rows must be numbered
    // 21 through 30.
    val firstIndex = (pageIndex - 1) * pageSize
    require(rows.size <= pageSize && rows.map { it.restId }.distinct().size == rows.size)
    // An empty row list is accepted only when the whole ranking is a single first page.
    require(rows.isNotEmpty() || (pageIndex == 1 && totalPages == 1))
    rows.forEachIndexed { index, row ->
        require(row.rankNo == (firstIndex + index + 1).toLong() && row.rankNo <= maxRankCount)
        require(row.restId > 0L && row.totalEarned > 0L)
        // When the caller's rank appears on this page, that row's points must match the caller's
        // own totalEarned.
        if (row.rankNo == myself.rank) {
            require(row.totalEarned == myself.totalEarned)
        }
    }
    // Points must not increase down the page, and equal neighbours are allowed.
    require(rows.zipWithNext().all { (previous, next) -> previous.totalEarned >= next.totalEarned })
    return TownActivityRankingPage(
        activityCode = activityCode,
        activityName = activityName,
        pointsName = pointsName,
        serverTime = serverTime,
        visibleUntil = visibleUntil,
        phase = phase,
        paused = paused,
        myself = TownActivityRankingSelf(
            rank = myself.rank,
            totalEarned = myself.totalEarned,
        ),
        maxRankCount = maxRankCount,
        pageIndex = pageIndex,
        pageSize = pageSize,
        totalPages = totalPages,
        rows = rows.map { row ->
            // 本店所在行不展示用户名
            val anonymous = row.rankNo == myself.rank
            TownActivityRankingRow(
                rankNo = row.rankNo,
                restId = row.restId,
                userName = if (anonymous) "" else row.userName,
                firstMedalIconUrl = row.firstMedalIconUrl,
                totalEarned = row.totalEarned,
            )
        },
    )
}
