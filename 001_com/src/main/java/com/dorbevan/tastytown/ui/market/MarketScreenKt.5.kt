package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Declared on ColumnScope, so this can only be called inside a Column, where the row stacks with
 * any siblings.
 */
@Composable
private fun ColumnScope.reservationCardContent(
    onReserveClick: () -> Unit,
    hint: String,
    desc: String,
    actionText: String
) {
    // Background is applied before padding, so the gradient fills the whole row, padding included,
    // and only the content is inset. The text column is weighted, so it takes whatever width the
    // button leaves and wraps long copy instead of pushing the button off the edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.horizontalGradient(
                    listOf(MarketPalette.reserveStart, MarketPalette.reserveEnd)
                )
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 左：文案列（可伸缩）
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The hint uses the same deep green as the button fill, which ties the headline to its
            // action.
            Text(
                text = hint,
                color = MarketPalette.leafGreenDeep,
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold)
            )
            // A 2dp gap keeps the description visually grouped with the hint.
            Spacer(Modifier.height(2.dp))
            Text(
                text = desc,
                color = MarketPalette.textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // 右：预约按钮
        Button(
            onClick = onReserveClick,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MarketPalette.leafGreenDeep,
                contentColor = Color.White
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 2.dp,
                pressedElevation = 0.dp
            ),
            border = BorderStroke(1.dp, MarketPalette.leafGreenDeep.copy(alpha = 0.25f)),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
        ) {
            reservationCardButtonLabel(actionText)
        }
    }
}
