/*
 * Draws a close icon as a tappable dialog button with no press ripple. The tap goes through
 * keyboardDismissAction, and the icon is dimmed when the button is disabled.
 */
package com.dorbevan.tastytown.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_close_one
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction

import org.jetbrains.compose.resources.painterResource

@Composable
fun DialogCloseButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Remembered, so one instance is kept across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // The 34dp box gives a bigger touch target than the 18dp icon centred in it. Setting
    // indication to null removes any visual press feedback. Role.Button tells accessibility
    // services that the box acts as a button.
    Box(
        modifier = modifier
            .size(34.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = keyboardDismissAction(onClick),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // When disabled, the icon is drawn at 0.38 alpha, and clickable with enabled set to false
        // ignores taps.
        Image(
            painter = painterResource(Res.drawable.ui_close_one),
            contentDescription = "关闭",
            modifier = Modifier
                .size(18.dp)
                .alpha(if (enabled) 1f else 0.38f),
        )
    }
}
