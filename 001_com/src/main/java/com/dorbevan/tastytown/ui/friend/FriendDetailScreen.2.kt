package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.friend.contract.FriendChefBattleStatus
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.home.shared.IconTitleValue
import com.dorbevan.tastytown.ui.home.shared.clickableNoRipple

/**
 * Shared by clip and border so the outline matches the clipped background.
 */
private val SlotShape = RoundedCornerShape(14.dp)
private val StrokeColor = Color(0xFFD5C2AF)

@Composable
private fun IconTitleValue(
    icon: org.jetbrains.compose.resources.DrawableResource,
    title: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    // Wraps plain text so callers can pass a String to the shared AnnotatedString version.
    IconTitleValue(
        icon = icon,
        title = title,
        value = AnnotatedString(value),
        modifier = modifier,
    )
}

@Composable
private fun QuickActionsBar(
    chefBattle: FriendChefBattleStatus,
    onFlipCupboard: () -> Unit,
    onFreeEat: () -> Unit,
    onSwapFood: () -> Unit,
    onBattle: () -> Unit,
) {
    FriendCardShell {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            Text(
                text = "翻橱柜",
                modifier = Modifier.clickableNoRipple(role = Role.Button, onClick = onFlipCupboard),
            )
            Text(
                text = "蹭饭",
                modifier = Modifier.clickableNoRipple(role = Role.Button, onClick = onFreeEat),
            )
            Text(
                text = "换菜",
                modifier = Modifier.clickableNoRipple(role = Role.Button, onClick = onSwapFood),
            )
            Text(
                text = "比拼",
                modifier = Modifier.clickableNoRipple(role = Role.Button, onClick = onBattle),
            )
        }
    }
}

@Composable
private fun FacilitiesCard(
    slots: List<FacilitySlotUi>,
    onClickSlot: (FacilitySlotUi) -> Unit,
) {
    FriendCardShell {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each slot gets weight 1f, so the row width is split evenly: three slots each take a
            // third, less the 8dp gaps.
            slots.forEach { slot ->
                FriendFacilitySlot(
                    slot = slot,
                    modifier = Modifier.weight(1f),
                    onClick = { onClickSlot(slot) },
                )
            }
        }
    }
}

@Composable
private fun FriendFacilitySlot(
    slot: FacilitySlotUi,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // A slot counts as active only when it is installed and not expired; anything else is drawn as
    // idle and cannot be tapped.
    val active = slot.installed && !slot.expired
    val bg = if (active) Color(0xFFFFF3DD) else Color(0xFFFFF8EF)
    val border = if (active) Color(0xFFD7AA65).copy(alpha = 0.28f) else StrokeColor.copy(alpha = 0.7f)
    // A blank name falls back to the idle label so the image's content description is never empty.
    val name = slot.name.ifBlank { "空闲" }
    Column(
        modifier = modifier
            .clip(SlotShape)
            .background(bg)
            .border(1.dp, border, SlotShape)
            .then(
                if (active) {
                    // The click handler sits after clip so the touch area follows the rounded
                    // corners, and before padding so the padded edge is tappable too.
                    Modifier.clickableNoRipple(role = Role.Button) { onClick() }
                } else {
                    Modifier
                }
            )
            .padding(horizontal = 0.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The fixed 30dp box keeps every slot the same height whether it shows an image or text.
        Box(
            modifier = Modifier
                .height(30.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // A remote image is loaded only for active slots with a non-blank URL; the same
            // placeholder covers both loading and failure.
            if (active && slot.imageUrl.isNotBlank()) {
                TownAsyncImage(
                    url = slot.imageUrl,
                    contentDescription = name,
                    modifier = Modifier.size(30.dp),
                	fallbackPainter = org.jetbrains.compose.resources.painterResource(
                    	Res.drawable.placeholder_64
                	),
                	loadingPainter = org.jetbrains.compose.resources.painterResource(
                	Res.drawable.placeholder_64
                	),
                )
            } else if (active) {
                // An active slot without a URL still shows the placeholder, so it never looks like
                // an idle one.
                Image(
                    painter = org.jetbrains.compose.resources.painterResource(
                        Res.drawable.placeholder_64
                    ),
                    contentDescription = name,
                    modifier = Modifier.size(30.dp),
                )
            } else {
                Text(
                    text = "空闲",
                    color = Color(0xFF6B4D34).copy(alpha = 0.55f),
                    fontSize = 12.sp,
                )
            }
        }
    }
}
