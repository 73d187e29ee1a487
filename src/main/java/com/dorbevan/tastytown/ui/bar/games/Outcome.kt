/*
 * Bundles a round's result with its reward text and reward entries.
 */
package com.dorbevan.tastytown.ui.bar.games

import com.dorbevan.tastytown.ui.bar.state.BarRpsRewardUi

internal data class Outcome(
    val result: RoundResult,
    val rewardText: String,
    val rewards: List<BarRpsRewardUi>
)
