/*
 * Draws the sections of a town activity's overview page: load and closed notices, the hero header,
 * the points-and-goods card, section headings and numbered participation cards. Most sections sit
 * in the private TownActivityCard wrapper. Colours come from townActivityPalette and fixed labels
 * from TownActivityOverviewSectionsSlots. None of these keeps state: each takes its data and
 * callbacks from the caller and only reports clicks back.
 */
package com.dorbevan.tastytown.ui.townactivity.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.shop.contract.BazaarActivityPoints
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityDetail
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityGoodsAsset
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityParticipationMethod

/** A paper card in the activity's colours. */
@Composable
private fun TownActivityCard(content: @Composable () -> Unit) {
    // The palette is read once into a local. The paper colour is drawn at the palette's
    // surfaceOpacity alpha.
    val palette = townActivityPalette
    // Modifier order matters here. clip comes before background so the fill is rounded, the border
    // reuses the same 16dp shape, and padding comes last so the content sits inside the border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(palette.paper.copy(alpha = palette.surfaceOpacity))
            .border(1.dp, palette.border, RoundedCornerShape(16.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) { content() }
}

/**
 * A card with a message and, when not loading, a reload button. isError switches the text from the
 * muted colour to the accent colour.
 */
@Composable
internal fun TownActivityLoadNotice(
    message: String,
    loading: Boolean,
    onRetry: () -> Unit,
    isError: Boolean = false,
) {
    TownActivityCard {
        Text(message, color = if (isError) townActivityPalette.accent else townActivityPalette.muted)
        // The reload button is hidden while loading, not just disabled. The closed notice below
        // disables its reload button instead.
        if (!loading) TextButton(onClick = onRetry) { Text("重新加载") }
    }
}

/** The activity has closed (or paused for a while): retry, or go back. */
@Composable
internal fun TownActivityClosedNotice(
    temporarilyClosed: Boolean,
    loading: Boolean,
    onRetry: () -> Unit,
    onClose: () -> Unit,
) {
    // temporarilyClosed picks both the message and whether a reload button appears; the back
    // button is always shown.
    TownActivityCard {
        Text(if (temporarilyClosed) "活动暂时关闭，请稍后再来" else "活动已结束", fontWeight = FontWeight.SemiBold, color = townActivityPalette.ink)
        Row {
            // Disabled rather than hidden while loading, so the row keeps its layout.
            if (temporarilyClosed) TextButton(onClick = onRetry, enabled = !loading) { Text("重新加载") }
            TextButton(onClick = onClose, content = TownActivityOverviewSectionsSlots.backButtonLabel)
        }
    }
}

/** Cover, name, phase and times of the activity, with its explanation. */
@Composable
internal fun TownActivityHero(page: TownActivityDetail, onOpenExplanation: () -> Unit) {
    // A rounded hero with a diagonal gradient: cover, name and subtitle, an explanation button,
    // then the phase and time lines.
    val palette = townActivityPalette
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Brush.linearGradient(listOf(palette.heroStart, palette.heroEnd)))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The cover is clipped to 12dp corners at 56dp; the activity name doubles as its
            // content description.
            TownAsyncImage(url = page.coverUrl, contentDescription = page.activityName, modifier = Modifier.size(56.dp).clip(RoundedCornerShape(12.dp)))
            // weight(1f) lets the name column take the width between the cover and the explanation
            // button.
            Column(modifier = Modifier.weight(1f)) {
                Text(page.activityName, color = palette.heroText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text(page.subtitle, color = palette.heroMuted, style = MaterialTheme.typography.bodySmall)
            }
            TextButton(onClick = onOpenExplanation, content = TownActivityOverviewSectionsSlots.explanationButtonLabel)
        }
        // The suffix is added only when paused. Example: a phaseLabel X with paused true shows
        // X（暂停中）.
        Text(page.phaseLabel + if (page.paused) "（暂停中）" else "", color = palette.gold, style = MaterialTheme.typography.bodySmall)
        // Start and end times are printed exactly as the caller gives them, with no formatting
        // here.
        Text("参与：${page.participationStartTime} ~ ${page.participationEndTime}", color = palette.heroMuted, style = MaterialTheme.typography.labelSmall)
        // The redeem deadline and participation guide lines are left out when blank.
        if (page.redeemEndTime.isNotBlank()) Text("兑奖截止：${page.redeemEndTime}", color = palette.heroMuted, style = MaterialTheme.typography.labelSmall)
        if (page.participationGuide.isNotBlank()) Text(page.participationGuide, color = palette.heroText, style = MaterialTheme.typography.bodySmall)
    }
}

/** The activity's points and goods on hand, with the ranking. */
@Composable
internal fun TownActivitySatchelCard(
    phase: String,
    summary: BazaarActivityPoints?,
    assets: List<TownActivityGoodsAsset>,
    loading: Boolean,
    onOpenRanking: () -> Unit,
) {
    // Shows the activity points balance, a ranking button and a row for each goods asset held.
    TownActivityCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With summary null the header falls back to a fixed label. Otherwise it shows
            // "pointsName：balance", for example a balance of 120 gives "name：120".
            Text(
                summary?.let { "${it.pointsName}：${it.balance}" } ?: "活动积分",
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.SemiBold,
                color = townActivityPalette.ink
            )
            // The ranking button is hidden only when phase is exactly "PREVIEW"; any other string,
            // including a different case, shows it. It is disabled while loading.
            if (phase != "PREVIEW") TextButton(onClick = onOpenRanking, enabled = !loading) { Text("排行") }
        }
        // An empty asset list shows the slot's placeholder text instead of rows.
        if (assets.isEmpty()) {
            TownActivityOverviewSectionsSlots.noActivityItemsText()
        } else {
            // The rows are composed eagerly with forEach, so every asset gets a row, with no lazy
            // list.
            assets.forEach { a ->
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TownAsyncImage(url = a.asset.iconUrl, contentDescription = a.asset.itemName, modifier = Modifier.size(28.dp))
                    // Exclusive goods get a suffix after the item name.
                    Text(a.asset.itemName + if (a.exclusive) "（活动专属）" else "", modifier = Modifier.weight(1f), color = townActivityPalette.ink)
                    // Owned quantity is printed after ×, so 3 shows "×3".
                    Text("×${a.asset.ownedQuantity}", color = townActivityPalette.muted)
                }
            }
        }
    }
}

/**
 * A bold title over a muted subtitle, with no card around them.
 */
@Composable
internal fun TownActivitySectionHeading(title: String, subtitle: String) {
    Column {
        Text(title, fontWeight = FontWeight.Bold, color = townActivityPalette.ink, style = MaterialTheme.typography.titleSmall)
        Text(subtitle, color = townActivityPalette.muted, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * The caller supplies number, so number 2 with title T shows "2. T".
 */
@Composable
internal fun TownActivityParticipationCard(number: Int, method: TownActivityParticipationMethod) {
    TownActivityCard {
        Text("$number. ${method.title}", fontWeight = FontWeight.SemiBold, color = townActivityPalette.ink)
        Text(method.content, color = townActivityPalette.muted, style = MaterialTheme.typography.bodySmall)
    }
}
