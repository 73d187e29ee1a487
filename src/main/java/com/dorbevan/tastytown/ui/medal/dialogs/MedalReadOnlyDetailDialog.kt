/*
 * Shows a read-only detail dialog for one medal, built entirely from a MedalReadOnlyDetailUi, with
 * dismissal as its only action. MedalReadOnlyDetailDialog stacks MedalHeroPanel (icon, name,
 * chips, dates), an optional private-visibility notice and MedalInfoPanel (description and buff
 * texts) in a scrolling column above a fixed button. The private panels hold no state and read
 * only from their arguments, so passing a new model simply redraws them; the only remembered state
 * is the scroll position. The dialog's own dismiss request and the button both call the same
 * onDismiss callback.
 */
package com.dorbevan.tastytown.ui.medal.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import org.jetbrains.compose.resources.painterResource

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_hourglass
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth
import com.dorbevan.tastytown.ui.medal.medalIconFrame
import com.dorbevan.tastytown.ui.medal.medalRarityStyle
import com.dorbevan.tastytown.ui.medal.contract.MedalReadOnlyDetailUi
import com.dorbevan.tastytown.ui.medal.contract.MedalValidityType
import com.dorbevan.tastytown.ui.medal.shared.MedalPrivateVisibilityMarker
import com.dorbevan.tastytown.ui.medal.shared.MedalPrivateVisibilityNotice

/**
 * The dialog never hides itself: the caller must stop composing it when onDismiss runs, otherwise
 * it stays on screen.
 */
@Composable
fun MedalReadOnlyDetailDialog(
    medal: MedalReadOnlyDetailUi,
    onDismiss: () -> Unit
) {
    // Turning off usePlatformDefaultWidth drops the platform's width limit, so the card's width
    // comes from townStandardDialogWidth instead.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The vertical padding keeps the card off the top and bottom screen edges when its content
        // is tall enough to scroll.
        Card(
            modifier = Modifier.padding(vertical = 20.dp).townStandardDialogWidth(),
            shape = RoundedCornerShape(26.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFFFFCF6)),
            border = BorderStroke(1.dp, Color(0xFFE5D3B3))
        ) {
            // The gradient is applied before the padding, so it fills the whole card, including
            // the 12dp inner margin.
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(Color(0xFFFFF4D7), Color(0xFFFFFBF3), Color(0xFFFFFFFF))
                        )
                    )
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Scrollable content only takes the space it needs, leaving room for the button
                Column(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    MedalHeroPanel(medal = medal)
                    // The notice appears only when privateVisibility is non-null; the same value
                    // also adds a marker on the icon in MedalHeroPanel, so the two always appear
                    // together.
                    medal.privateVisibility?.let { visibility ->
                        MedalPrivateVisibilityNotice(
                            visibility,
                            Modifier.fillMaxWidth()
                        )
                    }
                    MedalInfoPanel(
                        description = medal.description,
                        buffDisplayTexts = medal.buffDisplayTexts
                    )
                }
                // This adds to the parent's 8dp spacing, giving a 16dp gap between the scroll area
                // and the button.
                Spacer(modifier = Modifier.height(8.dp))
                // The button sits outside the scrolling column, so it stays visible and reachable
                // even when the medal content has to scroll.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth().height(38.dp)
                ) { Text("\u6211\u77e5\u9053\u4e86") }
            }
        }
    }
}

/**
 * Lays out the medal's icon frame, name, label chips and date line, centered in a tinted rounded
 * panel.
 */
@Composable
private fun MedalHeroPanel(medal: MedalReadOnlyDetailUi) {
    val displayRarityStyle = medalRarityStyle(medal.rarity)
    // Picks the date text in order: a non-blank acquiredAt is shown as is; otherwise acquired
    // chooses between two fixed texts. For example, acquiredAt "" with acquired true takes the
    // second branch.
    val acquiredDateText = when {
        !medal.acquiredAt.isNullOrBlank() -> medal.acquiredAt
        medal.acquired -> "\u672a\u8bb0\u5f55"
        else -> "\u6682\u672a\u83b7\u5f97"
    }
    // A null validityType hides the validity chip; Duration shows the limited-time styling, the
    // hourglass and the expiry date; any other non-null type shows the chip with the other wording
    // and colors.
    val hasValidity = medal.validityType != null
    val isDuration = medal.validityType == MedalValidityType.Duration
    Surface(
        shape = RoundedCornerShape(20.dp),
        color = Color(0xFFFFF7E8),
        border = BorderStroke(1.dp, Color(0xFFE8D8BD))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Children of this Box are drawn in order, so the marker and hourglass added after the
            // icon are painted on top of it.
            Box(
                modifier = Modifier.size(70.dp).medalIconFrame(displayRarityStyle),
                contentAlignment = Alignment.Center
            ) {
                // A blank iconUrl skips the network load entirely; otherwise the local medal.icon
                // serves as both placeholder and error image, so a slow or failed load still shows
                // an icon.
                if (medal.iconUrl.isNotBlank()) {
                    TownAsyncImage(
                        url = medal.iconUrl,
                        contentDescription = medal.name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                        error = painterResource(medal.icon),
                        placeholder = painterResource(medal.icon)
                    )
                } else {
                    Image(
                        painter = painterResource(medal.icon),
                        contentDescription = medal.name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }
                // The marker and the hourglass below both align to TopEnd, so when both apply they
                // share that corner and the hourglass is drawn last.
                medal.privateVisibility?.let { visibility ->
                    MedalPrivateVisibilityMarker(
                        visibility.label,
                        Modifier.align(Alignment.TopEnd)
                    )
                }
                if (isDuration) {
                    Image(
                        painter = painterResource(Res.drawable.ui_hourglass),
                        contentDescription = "\u9650\u65f6\u52cb\u7ae0",
                        modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).size(16.dp)
                    )
                }
            }
            Text(
                text = medal.name,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.ExtraBold,
                color = Color(0xFF6F3E14),
                textAlign = TextAlign.Center
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Rarity and type chips always appear; the validity chip is appended third only
                // when hasValidity is true.
                MedalTinyChip(medal.rarity.label, Color(0xFFFFF0D9), Color(0xFF9A6124))
                MedalTinyChip(medal.typeLabel, Color(0xFFD9E8F3), Color(0xFF365977))
                if (hasValidity) {
                    MedalTinyChip(
                        text = if (isDuration) "\u9650\u65f6" else "\u6c38\u4e45",
                        bg = if (isDuration) Color(0xFFFFEDD8) else Color(0xFFE7F3E3),
                        fg = if (isDuration) Color(0xFF9A6124) else Color(0xFF3F7A44)
                    )
                }
            }
            // For Duration medals the expiry date is appended after a separator dot; a null
            // expireAt becomes an empty string, leaving the expiry label with nothing after it.
            val dateText = if (isDuration) {
                "\u83b7\u5f97\uff1a$acquiredDateText \u00b7 \u5230\u671f\uff1a${medal.expireAt.orEmpty()}"
            } else {
                "\u83b7\u5f97\uff1a$acquiredDateText"
            }
            Text(
                text = dateText,
                style = MaterialTheme.typography.bodySmall,
                color = Color(0xFF8C735A),
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Draws a small pill-shaped label with the given text, background and text colors.
 */
@Composable
private fun MedalTinyChip(text: String, bg: Color, fg: Color) {
    // A 999dp corner radius exceeds any chip's height, so both ends come out fully round
    // regardless of the text length.
    Box(
        modifier = Modifier.clip(RoundedCornerShape(999.dp)).background(bg)
            .padding(horizontal = 9.dp, vertical = 4.dp)
    ) {
        Text(
            text = text,
            color = fg,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * Shows the description and buff texts as titled blocks, each only when it has content.
 */
@Composable
private fun MedalInfoPanel(description: String, buffDisplayTexts: List<String>) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFFFFDFC),
        border = BorderStroke(1.dp, Color(0xFFE6DED2))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A description made only of whitespace counts as blank, so its block is skipped as if
            // it were empty.
            if (description.isNotBlank()) {
                MedalInfoBlock(title = "\u8363\u8a89\u8bf4\u660e", body = description)
            }
            // The divider line appears only when both blocks are shown; if neither is, the panel
            // still draws as an empty bordered box with its padding.
            if (description.isNotBlank() && buffDisplayTexts.isNotEmpty()) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color(0xFFF0E6D8))
                )
            }
            if (buffDisplayTexts.isNotEmpty()) {
                // Each buff text goes on its own line: ["a", "b"] becomes "a\nb" under a single
                // title.
                MedalInfoBlock(
                    title = "\u9644\u52a0\u6548\u679c",
                    body = buffDisplayTexts.joinToString(separator = "\n")
                )
            }
        }
    }
}

/**
 * Stacks a bold title over a body text with a fixed 19sp line height, so multi-line buff lists
 * keep even spacing.
 */
@Composable
private fun MedalInfoBlock(title: String, body: String) {
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall,
            color = Color(0xFF5A3B26),
            fontWeight = FontWeight.Bold
        )
        Text(
            text = body,
            style = MaterialTheme.typography.bodyMedium,
            color = Color(0xFF6C5A48),
            lineHeight = 19.sp
        )
    }
}
