package com.dorbevan.tastytown.ui.friend.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * The RowScope receiver lets this be passed straight as a Material3 Button's content.
 */
internal val hireFriendLabel: @Composable RowScope.() -> Unit = {
    Text(text = "去雇佣好友", fontWeight = FontWeight.Bold)
}

/**
 * Same style as the friend label, so the two choices look equal.
 */
internal val hireStaffLabel: @Composable RowScope.() -> Unit = {
    Text(text = "去雇佣员工", fontWeight = FontWeight.Bold)
}
