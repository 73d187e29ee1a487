/*
 * Provides lazy-list and button content lambdas for the work tab: a 6.dp top spacer item, a
 * today's-income button with a fire icon, and close and acknowledge labels. Each lambda is created
 * once at top level, so callers pass the same instance every time.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_fire
import org.jetbrains.compose.resources.painterResource

internal val topSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(6.dp))
}

/**
 * The inner Row keeps the text and icon grouped at the start and vertically centered, independent
 * of how the enclosing button row arranges its content.
 */
internal val todayIncomeButtonContent: @Composable RowScope.() -> Unit = {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = "今日收入",
            fontWeight = FontWeight.SemiBold,
        )
        // A 1.dp gap keeps the 20.dp icon just off the text.
        Spacer(modifier = Modifier.width(1.dp))
        Image(
            painter = painterResource(Res.drawable.ui_fire),
            contentDescription = "火",
            modifier = Modifier.size(20.dp),
        )
    }
}

internal val closeButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "关闭",
        color = Color.White,
        fontWeight = FontWeight.ExtraBold,
    )
}

internal val acknowledgeButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "知道了")
}
