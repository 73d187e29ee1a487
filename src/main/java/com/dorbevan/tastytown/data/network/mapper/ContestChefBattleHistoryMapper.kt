/*
 * Maps a paged cooking contest history response into UI state. It keeps page metadata in valid
 * ranges and converts each issue, its champions and the player's own result field by field. Nested
 * lists keep their server order, and reward values go through toUi extensions.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.ContestChefBattleHistoryResponse
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryChampionUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryIssueUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryMyResultUi
import com.dorbevan.tastytown.ui.battle.state.CookingContestHistoryUiState

/**
 * page and pageSize have a floor of 1 and the totals a floor of 0, so page 0 becomes 1 and a total
 * of -1 becomes 0. totalPages is not checked against total or pageSize, and an empty items list
 * gives an empty issue list.
 */
internal fun ContestChefBattleHistoryResponse.toUiState(): CookingContestHistoryUiState =
    CookingContestHistoryUiState(
        page = page.coerceAtLeast(1),
        pageSize = pageSize.coerceAtLeast(1),
        total = total.coerceAtLeast(0),
        totalPages = totalPages.coerceAtLeast(0),
        items = items.map { item ->
            CookingContestHistoryIssueUi(
                iconUrl = item.iconUrl,
                issueNo = item.issueNo,
                issueName = item.issueName,
                statDateText = item.statDateText,
                champions = item.champions.map { champion ->
                    CookingContestHistoryChampionUi(
                        avatarUrl = champion.avatarUrl,
                        avatarFrameUrl = champion.avatarFrameUrl,
                        areaCode = champion.areaCode,
                        areaName = champion.areaName,
                        restId = champion.restId,
                        restName = champion.restName,
                        hasChampion = champion.hasChampion,
                        emptyText = champion.emptyText
                    )
                },
                myResult = CookingContestHistoryMyResultUi(
                    participated = item.myResult.participated,
                    areaName = item.myResult.areaName,
                    resultText = item.myResult.resultText,
                    reward = item.myResult.reward.toUi(),
                    roundReward = item.myResult.roundReward.toUi()
                )
            )
        }
    )
