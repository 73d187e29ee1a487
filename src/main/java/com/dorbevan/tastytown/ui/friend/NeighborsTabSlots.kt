/*
 * Holds the fixed text for a town-ID search dialog: bold search and plain cancel button labels, a
 * brown title, and the input field's label and placeholder.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldLabelScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.theme.TtPalette

internal val searchButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "搜索",
        fontWeight = FontWeight.Bold,
    )
}

internal val cancelSearchButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
}

internal val searchDialogTitle: @Composable () -> Unit = {
    Text(
        text = "搜索街坊",
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 22.sp,
        color = TtPalette.brown,
    )
}

/**
 * The TextFieldLabelScope receiver matches the Material3 text field label slot, so this lambda
 * fits only that overload.
 */
internal val townIdLabel: @Composable TextFieldLabelScope.() -> Unit = {
    Text(text = "小镇ID")
}

internal val townIdPlaceholder: @Composable () -> Unit = {
    Text(text = "请输入小镇ID")
}
