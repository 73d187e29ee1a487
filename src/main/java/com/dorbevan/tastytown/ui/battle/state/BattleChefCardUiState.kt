/*
 * Holds immutable chef card screen state; the defaults describe a card that is neither loading nor
 * loaded.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.BattleChefCardProfileUi

data class BattleChefCardUiState(
    val targetRestId: Long = 0L,
    val loaded: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
    val profile: BattleChefCardProfileUi = BattleChefCardProfileUi()
)
