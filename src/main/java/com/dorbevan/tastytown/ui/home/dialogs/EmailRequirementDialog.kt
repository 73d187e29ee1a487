/*
 * Shows a modal dialog about an email requirement. Its title, body and confirm label come from the
 * dialog state and the global guest flag. The content sits in a standard-width rounded Surface
 * inside TownDialog. The close icon, the cancel button and dismissing the dialog all call
 * onDismiss; only the confirm button calls onConfirm.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.state.EmailRequirementDialogUiState

@Composable
fun EmailRequirementDialog(
    state: EmailRequirementDialogUiState,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    val globalUiState = LocalGlobalUiState.current
    // One exact code string switches to a fixed title and message. Any other code shows a generic
    // title with state.message as the body.
    val isVerifyCode = state.code == "500151"
    val title = if (isVerifyCode) {
        "掌柜，请先验证邮箱"
    } else {
        "邮箱验证"
    }
    val message = if (isVerifyCode) {
        "使用这项功能需要先验证邮箱，完成后再回来操作吧。"
    } else {
        state.message
    }
    // The code check is tested before the guest flag, so a guest with code 500151 still gets the
    // verify label. Only non-guests with another code get the third label.
    val confirmText = when {
        isVerifyCode -> "去验证"
        globalUiState.isGuest -> "去绑定"
        else -> "查看处理方式"
    }

    // The lambda parameter is ignored, because what the dialog shows depends only on state and the
    // global UI state read above.
    TownDialog(onDismissRequest = onDismiss) { _ ->
        Surface(
            modifier = Modifier.townStandardDialogWidth(),
            shape = RoundedCornerShape(24.dp)
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the title all leftover row width, which keeps the close
                    // button at the right edge even when the title is long.
                    Text(
                        text = title,
                        modifier = Modifier.weight(1f)
                    )
                    DialogCloseButton(onClick = onDismiss)
                }
                Text(message)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(onClick = onDismiss) {
                        Text("取消")
                    }
                    Button(onClick = onConfirm) {
                        Text(confirmText)
                    }
                }
            }
        }
    }
}
