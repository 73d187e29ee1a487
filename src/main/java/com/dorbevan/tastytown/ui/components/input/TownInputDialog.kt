package com.dorbevan.tastytown.ui.components.input

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A dialog holding text input: a tap on its background outside any field dismisses the keyboard.
 */
@Composable
fun TownInputDialog(
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(),
    content: @Composable () -> Unit
) {
    Dialog(onDismissRequest = keyboardDismissAction(onDismissRequest), properties = properties) {
        Box(modifier = Modifier.dismissKeyboardOnBackgroundTap()) {
            content()
        }
    }
}
