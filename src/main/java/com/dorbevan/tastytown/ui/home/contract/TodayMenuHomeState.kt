/*
 * Home summary of listed dishes against capacity; defaults describe an empty 20-slot menu.
 */
package com.dorbevan.tastytown.ui.home.contract

data class TodayMenuHomeState(
    val listedCount: Int = 0,
    val totalCapacity: Int = 20,
    val items: List<FrontMenuItem> = emptyList()
)
