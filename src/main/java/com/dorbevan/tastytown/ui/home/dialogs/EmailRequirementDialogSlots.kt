/*
 * Postpone-button label, placed inside a Row, for an email requirement prompt.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.material3.Text

@androidx.compose.runtime.Composable
internal fun androidx.compose.foundation.layout.RowScope.EmailRequirementLaterLabel() {
    Text("稍后再说")
}
