/*
 * Copies the global state's current oil millilitre value into the given mutable int state.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.runtime.MutableIntState
import com.dorbevan.tastytown.ui.home.state.GlobalUiState

suspend fun syncPreviousOilCurrentMl(
    globalState: GlobalUiState,
    previousOilCurrentMl: MutableIntState,
) {
    previousOilCurrentMl.intValue = globalState.oilCurrentMl
}
