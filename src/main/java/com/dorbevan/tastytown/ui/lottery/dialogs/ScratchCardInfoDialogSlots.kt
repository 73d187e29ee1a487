package com.dorbevan.tastytown.ui.lottery.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Label shown inside the reload button of the scratch card info dialog
internal val reloadButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "重新加载")
}
