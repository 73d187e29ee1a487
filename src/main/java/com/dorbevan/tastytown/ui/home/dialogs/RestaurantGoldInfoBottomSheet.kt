/*
 * Shows a modal bottom sheet about gold-dish rewards for one of three topics, chosen by
 * `overview.currentSheet`: income bonus, facilities or honor badges.
 * `RestaurantGoldInfoBottomSheet` picks the title and one content composable. The facility and
 * badge content turn each list entry into a `RewardRow`, whose `ActionPill` sends the entry's
 * goods or medal code back through the caller's claim callback. Loading flags swap a list for a
 * spinner. While a claim code is set on `overview`, every pill in that list is disabled, so only
 * one claim per list can be started at a time.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldInfoSheetType
import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldOverviewUi
import com.dorbevan.tastytown.ui.home.contract.bonusSummaryText
import com.dorbevan.tastytown.ui.home.contract.facilitySummaryText
import com.dorbevan.tastytown.ui.home.contract.honorBadgeSummaryText
import com.dorbevan.tastytown.ui.home.contract.isClaimable
import com.dorbevan.tastytown.ui.home.contract.statusText
import org.jetbrains.compose.resources.painterResource

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RestaurantGoldInfoBottomSheet(
    overview: RestaurantGoldOverviewUi,
    onClaimFacility: (String) -> Unit = {},
    onClaimHonorBadge: (String) -> Unit = {},
    onDismiss: () -> Unit
) {
    // A null `currentSheet` returns before any sheet state is remembered or any sheet is composed.
    // Visibility is therefore driven only by the caller's `overview`, and this function keeps no
    // open or closed flag of its own.
    val sheetType = overview.currentSheet ?: return
    // Only hidden and fully expanded states; no partially expanded step
    val sheetState = rememberBottomSheetState(
        SheetValue.Hidden,
        setOf(SheetValue.Hidden, SheetValue.Expanded)
    )

    // Scrim taps, downward swipes and back presses all call `onDismiss`. The sheet stays on screen
    // until that call leads the caller to clear `currentSheet`.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color(0xFFFFFBF5),
        tonalElevation = 0.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            // The title and the body below both switch on the same `sheetType`, so adding a new
            // enum entry needs a branch in both exhaustive `when` blocks.
            SheetTitle(
                when (sheetType) {
                    RestaurantGoldInfoSheetType.Bonus -> "收益加成"
                    RestaurantGoldInfoSheetType.Facility -> "专属设施"
                    RestaurantGoldInfoSheetType.HonorBadge -> "荣誉勋章"
                }
            )

            when (sheetType) {
                RestaurantGoldInfoSheetType.Bonus -> BonusSheetContent(overview)
                RestaurantGoldInfoSheetType.Facility -> FacilitySheetContent(overview, onClaimFacility)
                RestaurantGoldInfoSheetType.HonorBadge -> HonorBadgeSheetContent(overview, onClaimHonorBadge)
            }

            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}

@Composable
private fun BonusSheetContent(overview: RestaurantGoldOverviewUi) {
    // Only this summary line depends on `overview`. The tier lines below are fixed text and are
    // not computed from any field here.
    SheetBodyText(overview.bonusSummaryText())

    Spacer(modifier = Modifier.height(10.dp))
    SheetBodyText("金牌菜数量及对应收益加成：")
    Spacer(modifier = Modifier.height(6.dp))
    SheetBodyText("1-200道：每10道增加0.5%")
    SheetBodyText("201-490道：每10道增加1%")
    SheetBodyText("491-499道：每1道增加1%")
}

@Composable
private fun FacilitySheetContent(
    overview: RestaurantGoldOverviewUi,
    onClaimFacility: (String) -> Unit
) {
    SheetBodyText(overview.facilitySummaryText())
    Spacer(modifier = Modifier.height(8.dp))

    // Unlike the honor badge content, this branch has no empty-state message. An empty facility
    // list after loading renders an empty column under the summary.
    if (overview.facilitiesLoading) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 18.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(modifier = Modifier.size(26.dp))
        }
    } else {
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            overview.facilities.forEach { facility ->
                RewardRow(
                    imageUrl = facility.imageUrl,
                    name = facility.goodsName,
                    actionText = facility.statusText(),
                    actionEnabled = facility.isClaimable() && overview.claimingGoodsCode == null,
                    onClaim = { onClaimFacility(facility.goodsCode) }
                )
            }
        }
    }
}

@Composable
private fun HonorBadgeSheetContent(
    overview: RestaurantGoldOverviewUi,
    onClaimHonorBadge: (String) -> Unit
) {
    SheetBodyText(overview.honorBadgeSummaryText())
    Spacer(modifier = Modifier.height(8.dp))

    // Branch order matters. Loading is checked before emptiness, so a list that is still loading
    // shows the spinner rather than the empty-state text.
    when {
        overview.honorBadgesLoading -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 18.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(modifier = Modifier.size(26.dp))
            }
        }

        overview.honorBadges.isEmpty() -> {
            SheetBodyText("暂无荣誉勋章")
        }

        else -> {
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                overview.honorBadges.forEach { badge ->
                    RewardRow(
                        imageUrl = badge.imageUrl,
                        name = badge.medalName,
                        actionText = badge.statusText(),
                        actionEnabled = badge.isClaimable() && overview.claimingHonorBadgeMedalCode == null,
                        onClaim = { onClaimHonorBadge(badge.medalCode) }
                    )
                }
            }
        }
    }
}

@Composable
private fun SheetTitle(title: String) {
    Text(
        text = title,
        color = Color(0xFF5E3112),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium
    )
    Spacer(modifier = Modifier.height(8.dp))
}

@Composable
private fun SheetBodyText(text: String) {
    Text(
        text = text,
        color = Color(0xFF5F412B),
        fontSize = 15.sp,
        lineHeight = 22.sp
    )
}

/**
 * One list entry: an icon, a name that fills the free width, and a status pill at the end. The row
 * is at least 38dp tall so entries stay aligned when names are short.
 */
@Composable
private fun RewardRow(
    imageUrl: String,
    name: String,
    actionText: String,
    actionEnabled: Boolean,
    onClaim: () -> Unit
) {
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 38.dp)
            .background(Color.Black.copy(alpha = 0.035f), shape)
            .border(1.dp, Color.Black.copy(alpha = 0.05f), shape)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Blank URLs, empty or whitespace only, skip the async load and draw the placeholder
        // directly. Non-blank URLs use the same placeholder while loading and on error, so both
        // cases look alike.
        if (imageUrl.isNotBlank()) {
            TownAsyncImage(
                url = imageUrl,
                contentDescription = name,
                modifier = Modifier.size(26.dp),
                contentScale = ContentScale.Fit,
                placeholder = painterResource(Res.drawable.placeholder_64),
                error = painterResource(Res.drawable.placeholder_64)
            )
        } else {
            Image(
                painter = painterResource(Res.drawable.placeholder_64),
                contentDescription = name,
                modifier = Modifier.size(26.dp)
            )
        }

        Spacer(modifier = Modifier.width(8.dp))

        Text(
            text = name,
            modifier = Modifier.weight(1f),
            color = Color(0xFF3E2A18),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        Spacer(modifier = Modifier.width(8.dp))

        // The same boolean drives both the look and the clickability, so a pill can never look
        // highlighted while ignoring taps.
        ActionPill(
            text = actionText,
            highlighted = actionEnabled,
            enabled = actionEnabled,
            onClick = onClaim
        )
    }
}

@Composable
private fun ActionPill(
    text: String,
    highlighted: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The 999dp radius is larger than the pill, so the corners are reduced to fit the 24dp height,
    // which gives fully rounded ends.
    val shape = RoundedCornerShape(999.dp)
    // Style is chosen in this order for all three colors. `highlighted` wins first. Then exact
    // text "已领取" gets the muted grey look. Anything else gets the cream look. For example, a
    // non-highlighted pill whose status text differs from "已领取" by even one character falls to the
    // cream branch.
    val background = when {
        highlighted -> Color(0xFFFFC76A).copy(alpha = 0.62f)
        text == "已领取" -> Color.Black.copy(alpha = 0.05f)
        else -> Color(0xFFFFF4E2)
    }
    val border = when {
        highlighted -> Color.Black.copy(alpha = 0.06f)
        text == "已领取" -> Color.Black.copy(alpha = 0.08f)
        else -> Color(0xFFE3C49B)
    }
    val textColor = when {
        highlighted -> Color(0xFF4A2A12)
        text == "已领取" -> Color(0xFF6A4A2E).copy(alpha = 0.78f)
        else -> Color(0xFF7A5330)
    }
    // When disabled, no `clickable` is attached at all, so there is no ripple or semantic click
    // action rather than a click that does nothing.
    val clickModifier = if (enabled) Modifier.clickable(onClick = onClick) else Modifier

    Box(
        modifier = Modifier
            .height(24.dp)
            .background(background, shape)
            .border(1.dp, border, shape)
            .then(clickModifier)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }
}
