/*
 * Holds the weather screen's fixed pieces: the guide's section title item, an empty slot and the
 * retry label.
 */
package com.dorbevan.tastytown.ui.weather

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object WeatherScreenSlots {
    /**
     * A list item that draws the guide heading through SectionTitle.
     */
    internal val weatherGuideTitleItem: @Composable LazyItemScope.() -> Unit = { SectionTitle("天气图鉴与应对") }

    /**
     * Draws nothing, for a slot that must be filled but should show no content.
     */
    internal val emptyContent: @Composable () -> Unit = {}

    /**
     * 「重试」按钮内容
     */
    internal val retryButtonLabel: @Composable RowScope.() -> Unit = { Text("重试") }
}
