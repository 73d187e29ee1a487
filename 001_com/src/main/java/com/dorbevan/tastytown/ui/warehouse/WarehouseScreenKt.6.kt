package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoods
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

// Content of one warehouse goods row: icon, name with count, optional expiry icon and action button.
@Composable
private fun WarehouseGoodsRowContent(
    goods: WarehouseGoods,
    actionText: String,
    expirationIcon: DrawableResource?,
    canUse: Boolean,
    isExpired: Boolean,
    isViewOnly: Boolean,
    itemTextColor: Color,
    onClick: () -> Unit,
    onAction: () -> Unit,
) {
    // With indication null, taps give no ripple. The remembered interaction source survives
    // recomposition, and Role.Button exposes the row as a button to accessibility services.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 50.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 10.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A blank URL skips the async load. The same placeholder covers loading, error and no URL,
        // so the icon slot always keeps its 34dp size.
        if (goods.iconUrl.isNotBlank()) {
            TownAsyncImage(
                url = goods.iconUrl,
                contentDescription = goods.name,
                modifier = Modifier.size(34.dp),
                placeholder = painterResource(Res.drawable.placeholder_64),
                error = painterResource(Res.drawable.placeholder_64),
            )
        } else {
            Image(
                painter = painterResource(Res.drawable.placeholder_64),
                contentDescription = goods.name,
                modifier = Modifier.size(34.dp),
            )
        }
        Spacer(Modifier.width(8.dp))
        // Weight makes this middle section take all width left between the icon and the action
        // button.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label reads like "Apple x3". Its weight and ellipsis keep the expiry icon
            // visible when the name is long.
            Text(
                "${goods.name} x${goods.count}",
                color = itemTextColor,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            expirationIcon?.let { resource ->
                Spacer(Modifier.width(4.dp))
                Image(
                    painter = painterResource(resource),
                    contentDescription = if (isExpired) "已过期" else "有效期内",
                    modifier = Modifier.size(14.dp),
                )
            }
        }
        // A blank action text hides both the button and its spacer.
        if (actionText.isNotBlank()) {
            Spacer(Modifier.width(8.dp))
            // The button is active if any one of canUse, isViewOnly or isExpired holds, and greyed
            // only when all three are false.
            WarehouseActionPillButton(
                text = actionText,
                active = canUse || isViewOnly || isExpired,
                isExpired = isExpired,
                onClick = onAction,
            )
        }
    }
}
