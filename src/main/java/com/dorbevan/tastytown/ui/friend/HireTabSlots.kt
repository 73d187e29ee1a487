/*
 * Provides a lazy-list hint item that is shown while the talent market refreshes, and a help icon
 * for a slot that takes no receiver.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_help
import org.jetbrains.compose.resources.painterResource

internal val refreshingHintItem: @Composable LazyItemScope.() -> Unit = {
    EmptyHintCard(
        "正在刷新人才市场",
        "稍等片刻",
    )
}

/**
 * The Box centers the 22.dp image within whatever size the caller gives the slot, and the content
 * description gives screen readers the help label.
 */
internal val helpIcon: @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(Res.drawable.ui_help),
            contentDescription = "帮助",
            modifier = Modifier.size(22.dp),
        )
    }
}
