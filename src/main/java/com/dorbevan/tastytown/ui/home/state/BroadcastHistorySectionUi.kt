/*
 * Holds a titled day group of broadcast items, as produced by buildBroadcastHistorySections.
 */
package com.dorbevan.tastytown.ui.home.state

data class BroadcastHistorySectionUi(
    val title: String,
    val items: List<BroadcastHistoryItemUi>
)
