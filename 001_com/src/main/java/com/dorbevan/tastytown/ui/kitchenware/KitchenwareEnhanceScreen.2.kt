package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
private fun EnhanceCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(12.dp),
    content: @Composable ColumnScope.() -> Unit
) {
    val shape = RoundedCornerShape(18.dp)
    // Built once per composition and reused across recompositions, since it depends on no
    // parameter; the fill gradient below is rebuilt on each recomposition.
    val borderBrush = remember {
        Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.cardStrokeStrong.copy(alpha = 0.55f),
                KitchenwareEnhancePalette.cardStrokeSoft.copy(alpha = 0.22f)
            )
        )
    }

    // Background and border come before padding so they span the whole card while contentPadding
    // insets only the content. The caller's modifier comes first, so its size constraints apply
    // before fillMaxWidth.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        KitchenwareEnhancePalette.cardTop.copy(alpha = 0.92f),
                        KitchenwareEnhancePalette.cardBottom.copy(alpha = 0.92f)
                    )
                ),
                shape = shape
            )
            .border(width = 1.dp, brush = borderBrush, shape = shape)
            .padding(contentPadding),
        contentAlignment = Alignment.TopStart
    ) {
        // Children stack from the top-left in the order the content lambda emits them.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }
}

@Composable
private fun DetailReturnButton(onClick: () -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    // clickable sits before padding, so the full 40dp-high, full-width area responds to taps,
    // including the horizontal inset.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(Color(0xFFFFE2AD).copy(alpha = 0.72f), shape)
            .border(1.dp, Color(0xFFFFA54A).copy(alpha = 0.28f), shape)
            .clickable(role = Role.Button) { onClick() }
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "返回厨具详情",
            color = Color(0xFF6B3F14),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.ExtraBold
        )
    }
}
