package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.battle.state.BattleLobbyLobbyUiState

/**
 * 厨神争霸大厅页面数据。
 */
data class HallChefBattlePageData(
    val lobby: BattleLobbyLobbyUiState,
)
