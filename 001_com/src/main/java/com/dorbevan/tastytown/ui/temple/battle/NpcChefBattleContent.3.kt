package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Bottom row of the NPC chef battle screen: a return button and a restart button.
@Composable
private fun TowerTerminalActions(
    canRestart: Boolean,
    busy: Boolean,
    onReturn: () -> Unit,
    onRestart: () -> Unit,
) {
    // Both buttons take weight 1f, so each gets half of the width left after the 10dp gap.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Return is disabled only while busy, so it stays usable when restart is not allowed.
        OutlinedButton(
            onClick = onReturn,
            modifier = Modifier
                .weight(1f)
                .height(46.dp),
            enabled = !busy,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = Color(0xFF7A2D1E),
                disabledContentColor = Color(0xFF7A2D1E).copy(alpha = 0.45f),
            ),
            border = BorderStroke(1.dp, Color(0xFF7A2D1E).copy(alpha = 0.42f)),
        ) {
            // The label is capped at one line with an ellipsis, so a larger scaled font truncates
            // the text instead of overflowing the fixed 46dp height.
            val settings = LocalTastyTownPlaySettings.current
            Text(
                text = settings.msg(R.string.chef_battle_messages_img_return),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall.copy(fontSize = settings.scaleFontSize(14.sp)),
            )
        }
        // Restart needs both conditions: canRestart true and busy false; while busy, both buttons
        // are disabled.
        Button(
            onClick = onRestart,
            modifier = Modifier
                .weight(1f)
                .height(46.dp),
            enabled = canRestart && !busy,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFB33A2B),
                contentColor = Color.White,
                disabledContainerColor = Color(0xFFB33A2B).copy(alpha = 0.35f),
                disabledContentColor = Color.White.copy(alpha = 0.72f),
            ),
        ) {
            val settings = LocalTastyTownPlaySettings.current
            // Uses the same 14sp base and one-line ellipsis as the return label, so both buttons
            // scale alike.
            Text(
                text = settings.msg(R.string.chef_battle_messages_img_restart),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall.copy(fontSize = settings.scaleFontSize(14.sp)),
            )
        }
    }
}
