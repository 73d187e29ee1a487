/*
 * Defines fixed composable slot lambdas for the warehouse picker: two lazy-list item bodies that
 * show a status card (loading or empty) and two semibold button labels.
 */
package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Each lambda is built once at top level, so every use shares the same instance.
 */
@kotlin.jvm.JvmField
internal val pickerLoadingItem: @Composable (LazyItemScope.() -> Unit) = {
    WarehousePickerStatusCard(
        title = "正在加载物品...",
        message = "稍等一下，正在查看仓库。",
        loading = true,
    )
}

@kotlin.jvm.JvmField
internal val pickerEmptyItem: @Composable (LazyItemScope.() -> Unit) = {
    WarehousePickerStatusCard(
        title = "当前分类暂无可选物品",
        message = "换个分类看看吧。",
        loading = false,
    )
}

/**
 * The RowScope receiver matches the Material 3 button content slot, so the label can be passed
 * directly as button content.
 */
@kotlin.jvm.JvmField
internal val pickerReloadButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(
        text = "重新加载",
        fontWeight = FontWeight.SemiBold,
    )
}

@kotlin.jvm.JvmField
internal val pickerCancelButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(
        text = "取消",
        fontWeight = FontWeight.SemiBold,
    )
}
