/*
 * Shows one activity from the list at a time and moves through them on a timer. The index is
 * remembered per list, and a coroutine keyed on the same list steps it every 4 seconds, wrapping
 * back to the start. A new list restarts both at the first item. Each item's segments become text
 * with clickable actions through buildRestaurantActivityText.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_can_ting_dong_tai
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi
import com.dorbevan.tastytown.ui.home.shared.buildRestaurantActivityText
import com.dorbevan.tastytown.ui.theme.TtPalette
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource

/**
 * One line of the restaurant's recent activities, turning to the next every few seconds; linked
 * names go to [onActionClick], "更多" to [onMoreClick].
 */
@Composable
fun RecentActivityTickerRow(
    items: List<RestaurantActivityItemUi>,
    onMoreClick: () -> Unit,
    onActionClick: (RestaurantActivityAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keying on items resets the index to 0 when the list changes, so it never points past the end
    // of a shorter new list.
    var index by remember(items) { mutableIntStateOf(0) }
    LaunchedEffect(items) {
        // With zero or one item the loop never runs and the row stays still. With 3 items the
        // index goes 0, 1, 2, 0, and so on, every 4 s.
        while (items.size > 1) {
            delay(4_000)
            index = (index + 1) % items.size
        }
    }
    Row(
        modifier.padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(Res.drawable.ui_can_ting_dong_tai), contentDescription = null, modifier = Modifier.size(18.dp))
        // getOrNull turns an empty list into the placeholder text instead of an index error.
        val item = items.getOrNull(index)
        if (item == null) {
            Text("餐厅暂无新动态", color = TtPalette.textSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
        } else {
            Text(
                buildRestaurantActivityText(item.contentSegments, onActionClick),
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            Text(item.timeLabel, color = TtPalette.textSecondary, fontSize = 11.sp)
        }
        TextButton(onClick = onMoreClick) { Text("更多", fontSize = 12.sp) }
    }
}
