/*
 * Merges a possibly partial asset snapshot into the global UI state, where each null field keeps
 * the current value and each non-null field replaces it.
 */
package com.dorbevan.tastytown.ui.home.util

import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot
import com.dorbevan.tastytown.ui.home.state.GlobalUiState

internal fun GlobalUiState.withAssets(assets: GlobalAssetSnapshot): GlobalUiState {
    // copy leaves every field not listed here untouched.
    return copy(
        goldCoins = assets.goldCoins ?: goldCoins,
        stamina = assets.stamina ?: stamina,
        oilCurrentMl = assets.oilCurrentMl ?: oilCurrentMl,
        yuanbao = assets.yuanbao ?: yuanbao,
        yuanbaoPoints = assets.yuanbaoPoints ?: yuanbaoPoints,
        expCurrent = assets.expCurrent ?: expCurrent,
        restLevel = assets.restLevel ?: restLevel,
        expNextLevelStart = assets.expNextLevelStart ?: expNextLevelStart,
    )
}
