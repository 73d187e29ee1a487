/*
 * Text field label for finding a friend by nickname or restaurant name.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.material3.Text

@androidx.compose.runtime.Composable
internal fun androidx.compose.material3.TextFieldLabelScope.FriendSearchLabel() {
    Text("好友昵称或餐厅名称")
}
