/*
 * Defines two hire-button labels and a dialog explaining how staffing affects revenue, driven
 * entirely by StaffInfoDialogUi. The body is chosen by priority: loading first, then missing
 * content (showing the error or a fallback), then the summary, the issue list and a revenue-detail
 * link. The confirm area is chosen separately, from content.affected alone. So if content is
 * present while loading, the title and the hire buttons still come from it while the body shows a
 * spinner.
 */
package com.dorbevan.tastytown.ui.friend.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.friend.contract.StaffInfoDialogUi
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * These are RowScope lambdas so they can be passed directly as a Button's content; their bold text
 * reads as the primary actions.
 */
internal val hireFriendLabel: @Composable RowScope.() -> Unit = {
    Text(text = "去雇佣好友", fontWeight = FontWeight.Bold)
}

internal val hireStaffLabel: @Composable RowScope.() -> Unit = {
    Text(text = "去雇佣员工", fontWeight = FontWeight.Bold)
}

/**
 * Why the staff affects revenue: loading, the error, or the summary with each issue and its
 * suggestion; buttons lead to hiring friends or market staff, or to the revenue details.
 */
@Composable
internal fun StaffRevenueImpactDialog(
    ui: StaffInfoDialogUi,
    onDismiss: () -> Unit,
    onOpenFriends: () -> Unit,
    onOpenHire: () -> Unit,
    onOpenRevenueDetail: () -> Unit,
) {
    // Kept as a local so the null check in the when below lets content be used as non-null in its
    // else branch.
    val content = ui.content
    // Back presses and outside taps always call onDismiss, whatever the loading or error state.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(content?.title ?: "员工与营收") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Order matters: loading is checked first, so the spinner hides any error or
                // content that is also set.
                when {
                    ui.loading -> CircularProgressIndicator()
                    // With no content and no loading, this shows ui.error if it has one, otherwise
                    // a fallback text.
                    content == null -> Text(ui.error ?: "暂无说明")
                    else -> {
                        Text(content.summary)
                        // Each issue adds three lines: a bold title, a description and a
                        // suggestion in the primary color. An empty list leaves just the summary
                        // and the detail link.
                        content.issues.forEach { issue ->
                            Text(issue.title, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                            Text(issue.description, fontSize = 12.sp)
                            Text(issue.suggestion, fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
                        }
                        TextButton(onClick = onOpenRevenueDetail) { Text("查看营收详情") }
                    }
                }
            }
        },
        confirmButton = {
            if (content?.affected == true) {
                // Two hire buttons appear only when affected is exactly true; null content or
                // false falls through to the single acknowledgement button, which dismisses.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Button(onClick = onOpenFriends, content = hireFriendLabel)
                    Button(onClick = onOpenHire, content = hireStaffLabel)
                }
            } else {
                TextButton(onClick = onDismiss) { Text("知道了") }
            }
        },
    )
}
