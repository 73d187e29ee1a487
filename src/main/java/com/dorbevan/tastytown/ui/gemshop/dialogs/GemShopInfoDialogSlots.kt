package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * 宝石商城信息弹层的按钮内容。
 */
internal object GemShopInfoDialogSlots {
    /**
     * Built once and shared, so the button content is the same lambda instance on every
     * recomposition.
     */
    @Suppress("ktlint:standard:property-naming")
    private val gotItButtonLabel: @Composable (RowScope.() -> Unit) =
        {
            Text(
                text = "知道了",
                fontWeight = FontWeight.Bold,
            )
        }

    internal val gotItButtonLabelContent: @Composable (RowScope.() -> Unit)
        get() = gotItButtonLabel
}
