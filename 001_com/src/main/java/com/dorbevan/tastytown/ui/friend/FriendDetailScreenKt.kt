package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_cockroach
import com.dorbevan.tastytown.ui.components.localDrawableResourceOrNull
import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi
import com.dorbevan.tastytown.ui.home.shared.buildRestaurantActivityText
import com.dorbevan.tastytown.ui.home.shared.floor.state.FloorState
import org.jetbrains.compose.resources.painterResource

private val StrokeColor = Color(0xFFE8E8E8)

@Composable
private fun FloorsCard(
    floorState: FloorState,
    actions: FriendDetailActions,
) {
    FriendCardShell {
        floorsCardContent(floorState, actions)
    }
}

@Composable
private fun FloorHintInline(
    text: String,
) {
    val shape = RoundedCornerShape(12.dp)
    // Clip comes before background so the tint follows the rounded corners, and padding comes
    // after it so the tint also covers the padded area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color(0xFFFFE4C2).copy(alpha = 0.4f))
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Image(
            painter = painterResource(Res.drawable.ui_cockroach),
            contentDescription = "蟑螂提示",
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(6.dp))
        androidx.compose.material3.Text(
            text = text,
            color = Color(0xFF6B4D34).copy(alpha = 0.88f),
            fontSize = 11.sp,
            lineHeight = 14.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * By default the card shows no loading state and no error, and retry does nothing.
 */
@Composable
fun ActivityCard(
    items: List<RestaurantActivityItemUi>,
    onClickAction: (RestaurantActivityAction) -> Unit,
    loading: Boolean = false,
    error: String? = null,
    onRetry: () -> Unit = {},
) {
    FriendCardShell {
        activityCardContent(
            loading = loading,
            error = error,
            onRetry = onRetry,
            items = items,
            onClickAction = onClickAction,
        )
    }
}

@Composable
private fun ActivityRow(
    item: RestaurantActivityItemUi,
    onClickAction: (RestaurantActivityAction) -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    // The border uses the same shape as the clip, so the outline matches the tinted corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color(0xFFFFF1DB).copy(alpha = 0.5f))
            .border(1.dp, StrokeColor, shape)
            .padding(horizontal = 10.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // When the icon key has no local drawable, the placeholder is shown, so every row keeps
        // its 18dp icon slot.
        val icon = localDrawableResourceOrNull(item.iconKey) ?: Res.drawable.placeholder_64
        Image(
            painter = painterResource(icon),
            contentDescription = "事件",
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(8.dp))

        // The annotated text is rebuilt only when the segments or the click handler change, so a
        // new onClickAction lambda on each recomposition rebuilds it every time.
        val annotated = remember(item.contentSegments, onClickAction) {
            buildRestaurantActivityText(item.contentSegments, onClickAction)
        }
        // weight(1f) gives the text whatever width the icon and spacer leave, and long entries are
        // cut to two lines with an ellipsis.
        BasicText(
            text = annotated,
            modifier = Modifier.weight(1f),
            style = TextStyle(color = Color(0xFF3B2A1B), fontSize = 12.sp, lineHeight = 14.sp),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
