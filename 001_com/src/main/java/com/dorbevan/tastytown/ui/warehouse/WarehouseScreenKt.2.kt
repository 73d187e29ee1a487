package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_time_active
import com.dorbevan.tastytown.resources.ui_time_expired
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoods
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsActionType
import org.jetbrains.compose.resources.painterResource

private val ExpiredTextColor = Color(0xFFC04D3F)

@Composable
private fun WarehouseGoodsRow(
    goods: WarehouseGoods,
    isLast: Boolean,
    onClick: () -> Unit = {},
    onAction: () -> Unit = {},
) {
    val colors = MaterialTheme.colorScheme
    val isExpired = goods.expired
    val itemTextColor = when {
        isExpired -> ExpiredTextColor
        else -> colors.onSurface
    }
    val expirationIcon = when {
        // A null expireAt hides the icon even when expired is true; the text colour still follows
        // expired.
        goods.expireAt == null -> null
        isExpired -> Res.drawable.ui_time_expired
        else -> Res.drawable.ui_time_active
    }
    // A USE item with count 0 still shows its USE label, but its button stays disabled unless the
    // item has expired.
    val canUse = goods.action.type == WarehouseGoodsActionType.USE && goods.count > 0L
    val isViewOnly = goods.action.type == WarehouseGoodsActionType.NONE
    val actionText = when {
        // Expired takes precedence over every action type, so an expired row always shows this
        // label and keeps its button enabled, even at count 0.
        isExpired -> "丢弃"
        // A null label falls back to the default USE text.
        goods.action.type == WarehouseGoodsActionType.USE -> goods.action.label ?: "使用"
        else -> "查看"
    }

    val rowShape = RoundedCornerShape(14.dp)
    val rowContainerColor = Color.White.copy(alpha = 0.78f)
    val rowBorderColor = Color(0xFF173A3A).copy(alpha = 0.10f)
    // The last row gets no bottom padding so the list ends without a trailing gap. The clip keeps
    // the row's click ripple inside the rounded corners.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = if (isLast) 0.dp else 8.dp)
            .clip(rowShape),
        shape = rowShape,
        color = rowContainerColor,
        border = BorderStroke(1.dp, rowBorderColor),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "x${goods.count}",
                color = itemTextColor,
                modifier = Modifier.weight(1f),
            )
            expirationIcon?.let {
                Image(
                    painter = painterResource(it),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
            }
            // View-only goods still open their details; usable goods need a positive count
            TextButton(
                onClick = onAction,
                enabled = isExpired || canUse || isViewOnly,
            ) {
                Text(text = actionText)
            }
        }
    }
}
