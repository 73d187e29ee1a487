/*
 * Ends a Compose DisposableEffect: when the effect leaves composition or its keys change, dispose
 * calls onLeave on the market actions.
 */
package com.dorbevan.tastytown.ui.market

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.market.actions.MarketActions

class MarketLeaveEffect(
    private val actions: MarketActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
