package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * White arc and track need a darker backdrop to stay visible.
 */
internal val splashProgress: @Composable () -> Unit = {
    CircularProgressIndicator(
        modifier = Modifier
            .padding(12.dp)
            .size(28.dp),
        color = Color.White,
        strokeWidth = 3.dp,
        trackColor = Color.White.copy(alpha = 0.25f)
    )
}

/**
 * RowScope receiver matches Row-content slots such as a Button's content lambda.
 */
internal val backToLoginText: @Composable RowScope.() -> Unit = {
    Text("返回登录")
}
