/*
 * Puts a TodayMenuOverviewDialogState into a Material AlertDialog, with some labels taken from
 * TodayMenuOverviewDialogSlots. The body reads counts and a completeness fraction from the state
 * and turns the weather rating into words. It shows the fill actions only when the state asks for
 * them. Every button only forwards to its callback, and the confirm button dismisses.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.home.contract.TodayMenuOverviewDialogState
import com.dorbevan.tastytown.ui.home.contract.TodayMenuWeatherRating

/**
 * Today's menu at a glance: capacity, empty, locked and replaceable counts, how well the menu
 * suits the weather (with the weather's preferred tags), and the learn, replace and weather
 * entries.
 */
@Composable
fun TodayMenuOverviewDialog(
    ui: TodayMenuOverviewDialogState,
    onDismissRequest: () -> Unit,
    onLearnMore: () -> Unit,
    onReplaceMenu: () -> Unit,
    onWeatherPopup: () -> Unit,
    onOpenWeatherPage: () -> Unit,
) {
    // One ink colour for every text line in the body.
    val ink = Color(0xFF5E381D)
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = TodayMenuOverviewDialogSlots.getMenuCapacityTitle(),
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Counts are printed as given, not checked against each other; for example, 6
                // listed of capacity 8 reads 6/8.
                Text("已上架 ${ui.listedCount}/${ui.totalCapacity}，空位 ${ui.emptyCount}，已锁 ${ui.lockedCount}，可替换 ${ui.replaceableCount}", color = ink, fontSize = 13.sp)
                // Clamped to 0..1, so 1.3 draws a full bar and -0.2 an empty one.
                LinearProgressIndicator(progress = { ui.menuCompleteness.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
                // Exhaustive over the five ratings with no else, so a new rating fails to compile
                // until it gets text here.
                val rating = when (ui.weatherRating) {
                    TodayMenuWeatherRating.Excellent -> "极佳"
                    TodayMenuWeatherRating.Good -> "良好"
                    TodayMenuWeatherRating.Fair -> "一般"
                    TodayMenuWeatherRating.Neutral -> "平平"
                    TodayMenuWeatherRating.Weak -> "较弱"
                }
                Text("合天气菜品 ${ui.weatherMatchedCount} 道，天气契合度：$rating", color = ink, fontSize = 13.sp)
                // Tags are joined by their labels with the Chinese list comma; no tags means no
                // line.
                if (ui.weatherPreferenceTags.isNotEmpty()) {
                    Text("今日偏好：" + ui.weatherPreferenceTags.joinToString("、") { it.label }, color = ink, fontSize = 12.sp)
                }
                // A blank status draws nothing.
                if (ui.overallStatus.isNotBlank()) Text(ui.overallStatus, color = ink, fontSize = 12.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = onWeatherPopup, content = TodayMenuOverviewDialogSlots.getWeatherTrendButtonLabel())
                    TextButton(onClick = onOpenWeatherPage) { Text("天气页") }
                }
                // The learn and replace entries appear only when showFillActions is true.
                if (ui.showFillActions) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = onLearnMore, content = TodayMenuOverviewDialogSlots.getLearnRecipesButtonLabel())
                        OutlinedButton(onClick = onReplaceMenu, content = TodayMenuOverviewDialogSlots.getChangeMenuButtonLabel())
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismissRequest, content = TodayMenuOverviewDialogSlots.getGotItButtonLabel()) },
    )
}
