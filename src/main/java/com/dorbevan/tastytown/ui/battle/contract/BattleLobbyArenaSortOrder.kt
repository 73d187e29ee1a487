/*
 * Ascending or descending order for arena ranking pages, sent to the repository.
 */
package com.dorbevan.tastytown.ui.battle.contract

enum class BattleLobbyArenaSortOrder {
    Asc,
    Desc,
}
