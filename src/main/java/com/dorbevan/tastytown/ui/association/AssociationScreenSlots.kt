/*
 * Top-level composable lambdas supply fixed Chinese text, a spacer and an icon for slots on the
 * association screen. Each is a single lambda instance that every caller shares. The receiver type
 * decides where each one fits: LazyItemScope for list items and RowScope for button content.
 */
package com.dorbevan.tastytown.ui.association

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_small_info

import org.jetbrains.compose.resources.painterResource

// Loading placeholder item for the association list
internal val pageLoadingItem: @Composable LazyItemScope.() -> Unit = {
    Text(text = "协会信息加载中…", style = MaterialTheme.typography.bodySmall)
}

// Label of the reload text button
internal val reloadButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "重新加载")
}

/**
 * Gives a fixed 6dp vertical gap when emitted as its own lazy-list item.
 */
internal val itemGapSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(height = 6.dp))
}

// Info icon for the growth reward explanation
internal val growthRewardsInfoIcon: @Composable () -> Unit = {
    Image(painter = painterResource(Res.drawable.ui_small_info), contentDescription = "成长礼遇说明", modifier = Modifier.size(size = 20.dp))
}

/**
 * The RowScope receiver matches the content slot of Material3 buttons.
 */
internal val gotItButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "知道了")
}

/**
 * One line only; narrow buttons cut the text with an ellipsis rather than wrapping it.
 */
internal val starApplyCloseButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "关闭", fontWeight = FontWeight.ExtraBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
}

internal val oilExpansionCloseButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "关闭", fontWeight = FontWeight.ExtraBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
}

/**
 * copy keeps every other labelMedium property from the theme and only overrides the weight.
 */
internal val claimButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "领取", style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.ExtraBold), overflow = TextOverflow.Ellipsis, maxLines = 1)
}

/**
 * Without a receiver, this fits slots typed plain () -> Unit.
 */
internal val enterButtonLabel: @Composable () -> Unit = {
    Text(text = "进入")
}
