/*
 * Bundles a darts page UI state with a global asset snapshot into one value.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.bar.state.BarDartsUiState
import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot

internal data class BarDartsData(
    val page: BarDartsUiState,
    val assets: GlobalAssetSnapshot,
)
