/*
 * The two top-level tabs of the today-menu management screen.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class TodayMenuManagePrimaryTab {
    CurrentMenu,
    AvailableRecipes,
}
