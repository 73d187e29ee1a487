package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.theme.TtPalette

private val CardShape = RoundedCornerShape(20.dp)

/**
 * ARGB: alpha 0x1A is 26/255, about 10% opacity.
 */
private val StrokeColor = Color(0x1A5A3018)

@Composable
fun FriendCardShell(content: @Composable () -> Unit) {
    // Clip and border use the same CardShape, so the outline follows the 20dp rounded corners;
    // with no shadow, the border alone marks the card edge.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CardShape)
            .border(1.dp, StrokeColor, CardShape),
        color = Color(0xFFFFFBF3),
        contentColor = MaterialTheme.colorScheme.onSurface,
        shadowElevation = 0.dp,
        content = { content() },
    )
}

@Composable
fun FriendSectionTitle(title: String) {
    Text(
        text = title,
        color = TtPalette.brown,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** 교실 학생 시트를 닫고 해당 학생의 Neighbor Detail 로 이동. */
private fun navigateToNeighborDetail(actions: FriendDetailActions, learnerRestId: Long) {
    // The sheet is closed before navigating, never after.
    actions.closeClassroomStudentsSheet()
    actions.navigateTo(Screen.NeighborDetail(learnerRestId))
}
