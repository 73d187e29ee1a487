package com.dorbevan.tastytown.ui.cupboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.theme.TtPalette

/**
 * Each lambda is built once when the object initializes, so callers get the same instance on every
 * recomposition instead of a new allocation.
 */
internal object CupboardPickerScreenSlots {
    /**
     * Loading placeholder that reuses the empty-state layout, with the action button shown.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        CupboardPickerEmptyState(
            title = "正在加载食材...",
            subtitle = "稍等一下，正在查看橱柜。",
            showActionButton = true
        )
    }

    internal val reloadButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "重新加载", fontWeight = FontWeight.SemiBold)
    }

    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "取消", fontWeight = FontWeight.SemiBold)
    }

    internal val backToFriendRestaurantButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "返回好友餐厅")
    }

    internal val clearButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "清空")
    }

    /**
     * A single list item shown when no ingredient qualifies. It is full width and padded to sit
     * like a row, and drawn in brown at 0.72 alpha so it reads as secondary text.
     */
    internal val noSwapCandidatesItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "你当前没有未锁定的同等级食材。",
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 16.dp),
            color = TtPalette.brown.copy(alpha = 0.72f),
            style = MaterialTheme.typography.bodySmall
        )
    }

    internal val swapCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "取消")
    }

    internal val confirmSwapButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "确认交换")
    }
}
