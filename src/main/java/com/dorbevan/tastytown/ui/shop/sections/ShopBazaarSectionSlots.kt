package com.dorbevan.tastytown.ui.shop.sections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Text button contents used by the bazaar section's reload and retry actions
internal object ShopBazaarSectionSlots {
    /**
     * Held in an object val, so every caller shares one lambda instance across recompositions.
     */
    internal val reloadButtonLabel: @Composable RowScope.() -> Unit = {
        Text("重新加载")
    }

    internal val retryActivityButtonLabel: @Composable RowScope.() -> Unit = {
        Text("重试活动信息")
    }
}
