package com.dorbevan.tastytown.ui.goodday

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// 「重新加载」按钮的文字内容。
internal val refreshLabel: @Composable RowScope.() -> Unit = {
    Text("重新加载")
}
