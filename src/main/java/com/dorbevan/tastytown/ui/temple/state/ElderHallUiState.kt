/*
 * Holds the elder hall screen's state as one immutable value; its defaults form an empty starting
 * state.
 */
package com.dorbevan.tastytown.ui.temple.state

import com.dorbevan.tastytown.ui.temple.contract.ElderHallRow
import com.dorbevan.tastytown.ui.temple.contract.TempleExchangeEntryUi

/**
 * The exchange list has its own loading and error fields, separate from the page-wide ones.
 */
data class ElderHallUiState(
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
    val imageUrl: String = "",
    val title: String = "",
    val content: String = "",
    val exchangeSceneCode: String = "",
    val exchangeEntries: List<TempleExchangeEntryUi> = emptyList(),
    val exchangeLoading: Boolean = false,
    val exchangeError: String? = null,
    val elders: List<ElderHallRow> = emptyList()
)
