/*
 * Renders a centred, full-width footer of three stacked text lines: a version label, a build-info
 * and channel line, and a rights notice. The caller supplies both colours: the first line uses
 * primaryColor, and the other two derive from secondaryColor.
 */
package com.dorbevan.tastytown.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.core.app.AppChannel
import com.dorbevan.tastytown.core.app.AppVersion

/**
 * 系统信息区：主版本、构建标识与渠道。
 */
@Composable
fun ClientVersionFooter(
    primaryColor: Color,
    secondaryColor: Color,
    modifier: Modifier = Modifier,
) {
    // The padding sits outside the 6dp gaps between lines, so the block adds 6dp above and 4dp
    // below its text.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 6.dp, bottom = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The version label is a literal string, separate from the AppVersion value on the next
        // line.
        Text(
            text = "v1.0.0",
            style = MaterialTheme.typography.bodySmall,
            color = primaryColor,
            fontWeight = FontWeight.SemiBold,
        )
        // Joins the build info and the current channel name with a middle dot.
        Text(
            text = "${AppVersion.DISPLAY_BUILD_INFO} · ${AppChannel.current.displayName}",
            style = MaterialTheme.typography.labelMedium,
            color = secondaryColor,
        )
        // Scales the caller's alpha instead of replacing it, so 0.6 becomes 0.54.
        Text(
            text = "© 美味小镇•时光 · 保留所有权利",
            style = MaterialTheme.typography.labelSmall,
            color = secondaryColor.copy(alpha = secondaryColor.alpha * 0.9f),
        )
    }
}
