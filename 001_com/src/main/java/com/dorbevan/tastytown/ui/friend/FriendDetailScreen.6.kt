package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi
import com.dorbevan.tastytown.ui.home.shared.floor.FloorPagedArea
import com.dorbevan.tastytown.ui.home.shared.floor.state.FloorState

@Composable
private fun floorsCardContent(
    floorState: FloorState,
    actions: FriendDetailActions
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        FriendSectionTitle(title = "楼层")
        FloorPagedArea(
            state = floorState,
            onRetry = actions::onRetryFloor,
            onSeatAction = { seatId -> floorsCardSeatAction(actions, floorState, seatId) },
            onDispatchShortStay = actions::onDispatchShortStay
        )
        FloorHintInline(text = "点个空位，派小强串门")
    }
}
@Composable
private fun activityCardContent(
    loading: Boolean,
    error: String?,
    onRetry: () -> Unit,
    items: List<RestaurantActivityItemUi>,
    onClickAction: (RestaurantActivityAction) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        FriendSectionTitle(title = "餐厅动态")

        // Branch order sets precedence: loading hides any error, and an error hides the items, so
        // the list shows only when loading is false and error is null.
        when {
            loading -> Text(
                text = "动态加载中…",
                color = Color(0xFF6B4D34),
                fontSize = 12.sp
            )
            // The retry button appears only in this branch, so onRetry cannot be clicked while
            // loading.
            error != null -> {
                Text(
                    text = error,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 12.sp
                )
                TextButton(onClick = onRetry, content = retryLabelContent())
            }
            // Reached only when loading and error are both clear, so an empty list never masks a
            // failure.
            items.isEmpty() -> Text(
                text = "暂无动态",
                color = Color(0xFF6B4D34).copy(alpha = 0.7f),
                fontSize = 12.sp
            )
            // Show at most the three latest entries
            else -> items.take(3).forEach { item ->
                ActivityRow(item = item, onClickAction = onClickAction)
            }
        }
    }
}
@Composable
private fun friendCardShellContent(content: @Composable () -> Unit) {
    // Adds no container or modifier, so content goes straight into the caller's layout.
    content()
}
