/*
 * The cleanup result of a Compose DisposableEffect, which calls onLeave on the held ShopActions
 * when Compose disposes the effect.
 */
package com.dorbevan.tastytown.ui.shop

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.shop.actions.ShopActions

class ShopScreenLeaveEffect(
    private val actions: ShopActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
