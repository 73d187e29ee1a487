/*
 * Converts a battle chef card network response into its UI model, copying text and URL fields as
 * they are and clamping numeric fields so the UI never receives negative counts or a win rate
 * outside 0 to 100.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.BattleChefCardProfileResponse
import com.dorbevan.tastytown.ui.battle.contract.BattleChefCardAttrRowUi
import com.dorbevan.tastytown.ui.battle.contract.BattleChefCardProfileUi

/**
 * Clamping fixes values instead of rejecting the response: a level of -3 becomes 0 and a win rate
 * of 120.0 becomes 100.0. Each attribute row gets the same floor on value and bonus, and row order
 * is kept.
 */
fun BattleChefCardProfileResponse.toBattleChefCardProfileUi(): BattleChefCardProfileUi =
    BattleChefCardProfileUi(
        restId = restId.coerceAtLeast(0L),
        playerId = playerId.coerceAtLeast(0L),
        restaurantName = restaurantName,
        avatarUrl = avatarUrl,
        avatarFrameUrl = avatarFrameUrl,
        titleText = titleText,
        titleStyleCode = titleStyleCode,
        playerName = playerName,
        level = level.coerceAtLeast(0),
        prestige = prestige.coerceAtLeast(0),
        street = street,
        streetCode = streetCode,
        power = power.coerceAtLeast(0.0),
        matchCount = matchCount.coerceAtLeast(0),
        winCount = winCount.coerceAtLeast(0),
        winRatePercent = winRatePercent.coerceIn(0.0, 100.0),
        specialtyDishName = specialtyDishName,
        specialtyDishIconUrl = specialtyDishIconUrl,
        specialtyDishLevel = specialtyDishLevel.coerceAtLeast(0),
        attributes = attributes.map { item ->
            BattleChefCardAttrRowUi(
                name = item.name,
                value = item.value.coerceAtLeast(0),
                bonus = item.bonus.coerceAtLeast(0)
            )
        }
    )
