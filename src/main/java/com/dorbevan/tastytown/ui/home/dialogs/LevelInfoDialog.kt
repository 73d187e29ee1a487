/*
 * Shows an alert dialog with the level and current experience, then either a top-level note or the
 * experience still needed. The close button and any outside dismissal both call onDismiss.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo

@Composable
fun LevelInfoDialog(
    level: Int,
    expCurrent: Int,
    expNextLevelStart: Int,
    onDismiss: () -> Unit
) {
    val viewport = LocalAdaptiveViewportInfo.current
    // When the viewport reports no frame size, Dp.Unspecified leaves the matching width or height
    // cap unset.
    val maxDialogWidth = viewport.frameWidth ?: Dp.Unspecified
    val maxDialogHeight = viewport.frameHeight ?: Dp.Unspecified
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
        title = { Text("等级信息") },
        text = {
            Column(
                modifier = Modifier
                    .widthIn(max = maxDialogWidth)
                    .heightIn(max = maxDialogHeight)
            ) {
                Text("当前等级：$level")
                // Example: expCurrent 500 and expNextLevelStart 800 show 300 remaining below; a
                // negative gap is shown as 0.
                Text("当前经验：$expCurrent")
                // 94 is the highest reachable level
                if (level >= 94) Text("已达到最高等级")
                else Text("距下一级还差：${(expNextLevelStart - expCurrent).coerceAtLeast(0)}")
            }
        }
    )
}
