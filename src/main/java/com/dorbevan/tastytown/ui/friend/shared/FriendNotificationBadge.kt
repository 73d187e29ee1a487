package com.dorbevan.tastytown.ui.friend.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The dot over a friend entry's top-end corner, [inset] in from it; shown only while [count] is above zero. */
@Composable
fun BoxScope.FriendNotificationBadge(count: Int, inset: Dp) {
    if (count <= 0) return
    Box(Modifier.align(Alignment.TopEnd).padding(top = inset, end = inset).size(8.dp).background(Color(0xFFD6452F), CircleShape))
}
