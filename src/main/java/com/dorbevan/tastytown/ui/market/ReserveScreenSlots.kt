/*
 * Collects the fixed text for the reserve screen's buttons, section titles, empty-list hints and
 * search field as top-level composable lambdas. RowScope values match the content slot of Material
 * buttons, LazyItemScope values go into lazy-list items, and the two with no receiver match
 * text-field slots such as placeholder and leading icon. Each is stateless, so a label changes
 * only by editing it here.
 */
package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val reloadButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "重新加载")
    }

internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "重试")
    }

internal val reservingSectionTitle: @Composable LazyItemScope.() -> Unit = {
        SectionTitle("预定中食材区")
    }

/**
 * Shares the LazyItemScope receiver with reservingSectionTitle, so the title and this hint can be
 * separate items in the same lazy list.
 */
internal val reservingEmptyHint: @Composable LazyItemScope.() -> Unit = {
        EmptyHintRow("暂无预定中食材")
    }

internal val claimableSectionTitle: @Composable LazyItemScope.() -> Unit = {
        SectionTitle("可领取食材区")
    }

internal val claimableEmptyHint: @Composable LazyItemScope.() -> Unit = {
        EmptyHintRow("暂无可领取食材")
    }

/**
 * Has no receiver, which matches the placeholder parameter type of Material text fields.
 */
internal val searchPlaceholder: @Composable () -> Unit = {
        Text(text = "搜索食材", color = MarketReservePalette.TextTertiary)
    }

internal val searchLeadingIcon: @Composable () -> Unit = {
        Text(text = "🔎")
    }

internal val searchButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "搜索")
    }

internal val confirmReserveButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "确定预定")
    }

/**
 * This and searchPlaceholder are the only labels here that set their own color; the other button
 * labels take the content color the button provides.
 */
internal val reconsiderButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "再想想", color = MarketReservePalette.TextTertiary)
    }

internal val extendDurationButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "增加时长")
    }

internal val reserveButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "预定")
    }

/**
 * Shows the same label as reserveButtonContent but is a separate value, so editing one leaves the
 * other button's label unchanged.
 */
internal val secondReserveButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "预定")
    }

internal val speedUpButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "加速")
    }

internal val claimButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "领取")
    }
