/*
 * Shows a modal detail card for one specialty dish, built from a SpecialtyOverviewDialogUi and
 * drawn over a tinted full-screen overlay. The dish's stage picks one OverviewDialogSpec, which
 * holds all the stage-specific wording, the chip colours and the primary button look. The
 * town-record flag then recolours only the status chip. Tapping the overlay, the header close
 * button or the 关闭 pill calls onDismiss. The gradient pill calls onPrimaryAction, so the caller
 * alone decides what each stage's action does. OverviewStatusChip is the small pill helper that
 * draws the resolved status text.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_te_se_cai_ji_lu
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyOverviewDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyOverviewStage
import org.jetbrains.compose.resources.painterResource

/**
 * The caller owns visibility, since nothing here hides the dialog by itself. It stays on screen
 * until the caller reacts to onDismiss or onPrimaryAction. primaryButtonText, when non-null,
 * replaces the stage's default button label without changing its colours.
 */
@Composable
fun SpecialtyOverviewDialog(
    ui: SpecialtyOverviewDialogUi,
    onDismiss: () -> Unit,
    onPrimaryAction: () -> Unit,
    primaryButtonText: String? = null
) {
    // Caps the card height at 62% of the viewport height when LocalAdaptiveViewportInfo reports
    // one, and at a fixed 460.dp otherwise. For example, a 900.dp frame gives a 558.dp ceiling.
    val compactLayout = LocalAdaptiveViewportInfo.current.frameHeight.let { viewportHeight ->
        when {
            viewportHeight != null -> viewportHeight * 0.62f
            else -> 460.dp
        }
    }
    // These locals only unpack the ui model so the labels below read directly from it.
    val stage = ui.stage
    val dishName = ui.dishName
    val level = ui.level
    val fragmentGoodsName = ui.fragmentGoodsName
    // A blank dish name falls back to a generic fragment label, and any other name gets the
    // fragment suffix appended. A non-blank fragmentGoodsName takes precedence over both.
    val fallbackFragmentName = if (dishName.isBlank()) "神秘食谱残券" else dishName + "残卷"
    val normalizedFragmentName = fragmentGoodsName.ifBlank { fallbackFragmentName }
    // Levels below 1 are shown as 1. For example, a blank name at level 0 renders as "特色菜(1级)",
    // and a name at level 3 keeps its 3.
    val title = (dishName.ifBlank { "特色菜" }) + "(${level.coerceAtLeast(1)}级)"
    // The when has no else branch, so it covers every SpecialtyOverviewStage listed here. Each
    // branch repeats the same title, so only text and colours differ between stages.
    val spec = when (stage) {
        // The Unowned stage points the player at identifying mystery recipes. It uses muted beige
        // chip colours.
        SpecialtyOverviewStage.Unowned -> OverviewDialogSpec(
            displayName = title,
            statusText = "未获得",
            introText = "这道特色菜的残卷尚未获得，去鉴定神秘食谱碰碰运气吧。",
            fallbackBriefIntro = "卷页里只记下关键火候与收尾诀窍，是学成前最重要的一页线索。",
            briefTitle = "残卷简介",
            buttonText = "去鉴定神秘食谱",
            chipBg = Color(0xFFF3EBDD),
            chipBorder = Color(0xFFD8C6A9),
            statusTextColor = Color(0xFF6D563D),
            buttonBrush = Brush.verticalGradient(
                listOf(Color(0xFFFFD991), Color(0xFFF0A64A))
            ),
            buttonBorder = Color(0xFFE0B66F)
        )
        // The Unlearned stage means the fragment is owned but not yet studied. The button invites
        // learning it, and the chip turns a warmer amber.
        SpecialtyOverviewStage.Unlearned -> OverviewDialogSpec(
            displayName = title,
            statusText = "未学习",
            introText = "你已经拥有这页残卷，再学一步，这道特色菜就能端上桌了。",
            fallbackBriefIntro = "这页残卷已经记下主味方向和出锅手法，再补最后一步就能真正掌握。",
            briefTitle = "残卷简介",
            buttonText = "学习残卷",
            chipBg = Color(0xFFFFEDC3),
            chipBorder = Color(0xFFE0BC73),
            statusTextColor = Color(0xFF8D5A1A),
            buttonBrush = Brush.verticalGradient(
                listOf(Color(0xFFFFDFA6), Color(0xFFF2B35F))
            ),
            buttonBorder = Color(0xFFE0B978)
        )
        // The Learned stage switches the brief title from the fragment wording to the dish
        // wording. It sends the player toward cooking, with a green-toned chip.
        SpecialtyOverviewStage.Learned -> OverviewDialogSpec(
            displayName = title,
            statusText = "已习得",
            introText = "你已经掌握这道特色菜的做法，可以前往烹制与上架。",
            fallbackBriefIntro = "这道特色菜最见功夫的，是火候、香气和装盘节奏的配合。",
            briefTitle = "特色菜简介",
            buttonText = "去烹饪特色菜",
            chipBg = Color(0xFFEAF3E8),
            chipBorder = Color(0xFFBFD3BA),
            statusTextColor = Color(0xFF4F6D54),
            buttonBrush = Brush.verticalGradient(
                listOf(Color(0xFFFFD48A), Color(0xFFEE9A3D))
            ),
            buttonBorder = Color(0xFFE2AF63)
        )
    }
    // The town-record override changes only the chip's text and colours, through copy. Everything
    // else in the card keeps reading from spec, so the title, intro and buttons look the same
    // whether or not the dish holds the record.
    val effectiveSpec = when {
        ui.isTownRecord -> spec.copy(
            statusText = "小镇记录保持者",
            chipBg = Color(0xFFFFE7A3),
            chipBorder = Color(0xFFE1A63C),
            statusTextColor = Color(0xFF7A4D00)
        )
        else -> spec
    }
    // The same shape is reused for the card's clip, border and Surface, so the shadow and the
    // outline follow identical corners.
    val cardShape = RoundedCornerShape(22.dp)
    // An empty or whitespace-only briefIntro from the model falls back to the stage's built-in
    // blurb. This way the brief section is never blank.
    val resolvedBriefIntro = ui.briefIntro.ifBlank { spec.fallbackBriefIntro }
    // Both sources are remembered so they survive recomposition. Passing them explicitly alongside
    // indication = null lets the overlay and card react to clicks with no ripple.
    val overlayInteractionSource = remember { MutableInteractionSource() }
    val cardInteractionSource = remember { MutableInteractionSource() }
    // usePlatformDefaultWidth = false lets the content fill the whole window. Without it, the
    // scrim could not cover the screen and the card's 16.dp side padding would sit inside a
    // narrower platform frame.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The transparent Surface only gives the dialog a full-size host. All visible colour comes
        // from the layers inside it.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.Transparent
        ) {
            // Children of this Box stack in declaration order. The overlay comes first so the card
            // is drawn above it and receives touches before it.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The full-screen scrim dismisses on any tap outside the card. It has no ripple,
                // so tapping empty space only closes the dialog.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x7A24170F))
                        .clickable(
                            interactionSource = overlayInteractionSource,
                            indication = null,
                            onClick = onDismiss
                        )
                )
                // Swallows clicks on the card so they don't reach the dismissing overlay
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = compactLayout)
                        .padding(horizontal = 16.dp, vertical = 20.dp)
                        .clickable(
                            interactionSource = cardInteractionSource,
                            indication = null,
                            onClick = {}
                        ),
                    shape = cardShape,
                    color = Color.Transparent,
                    shadowElevation = 8.dp
                ) {
                    // Clip comes before background and border so the gradient and the 1.dp outline
                    // are both trimmed to the 22.dp corners. The inner padding then sits inside
                    // that outline.
                    Column(
                        modifier = Modifier
                            .clip(cardShape)
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        Color(0xFFFFFCF6),
                                        Color(0xFFFFF6EA),
                                        Color(0xFFFFFBF5)
                                    )
                                )
                            )
                            .border(1.dp, Color(0xFFE3C694), cardShape)
                            .padding(horizontal = 14.dp, vertical = 14.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The header row gives the heading weight(1f), which pushes
                        // DialogCloseButton to the right edge whatever the text width.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "特色菜详情",
                                modifier = Modifier.weight(1f),
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.ExtraBold,
                                color = Color(0xFF4E311B)
                            )
                            DialogCloseButton(onClick = onDismiss)
                        }
                        // The summary band pairs the dish image with the name and status chip. Its
                        // start padding of only 3.dp lets the wide image box sit close to the
                        // rounded edge.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(18.dp))
                                .background(
                                    Brush.verticalGradient(
                                        listOf(Color(0xFFFFF7EA), Color(0xFFFFF0DE))
                                    )
                                )
                                .border(1.dp, Color(0xFFE4C794), RoundedCornerShape(18.dp))
                                .padding(start = 3.dp, end = 12.dp, top = 9.dp, bottom = 9.dp),
                            horizontalArrangement = Arrangement.spacedBy(3.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The slot is 72 by 54 dp, but the image below uses
                            // requiredSize(72.dp), which ignores the slot's constraints. The
                            // square image therefore overflows the slot by 9.dp above and below,
                            // centred by contentAlignment.
                            Box(
                                modifier = Modifier
                                    .width(72.dp)
                                    .height(54.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // A blank URL skips the network load and shows the bundled
                                // placeholder directly. A non-blank URL shows the same placeholder
                                // while loading and again if the load fails, so the slot never
                                // ends up empty.
                                if (ui.iconUrl.isNotBlank()) {
                                    TownAsyncImage(
                                        url = ui.iconUrl,
                                        contentDescription = spec.displayName,
                                        modifier = Modifier.requiredSize(72.dp),
                                        contentScale = ContentScale.Fit,
                                        placeholder = painterResource(Res.drawable.placeholder_64),
                                        error = painterResource(Res.drawable.placeholder_64)
                                    )
                                } else {
                                    Image(
                                        painter = painterResource(Res.drawable.placeholder_64),
                                        contentDescription = spec.displayName,
                                        modifier = Modifier.requiredSize(72.dp),
                                        contentScale = ContentScale.Fit
                                    )
                                }
                            }
                            // weight(1f) gives the name column all the width left after the image.
                            // Long names can then wrap to two lines before being ellipsized.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(5.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = spec.displayName,
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.ExtraBold,
                                    color = Color(0xFF4A2F1B),
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis
                                )
                                // The chip is passed effectiveSpec rather than spec. It is the
                                // only place the town-record override becomes visible.
                                OverviewStatusChip(effectiveSpec, ui.isTownRecord)
                            }
                        }
                        // The description panel shows the stage intro first, then a divider, then
                        // the titled brief. Only the brief text can come from the model; the intro
                        // is fixed per stage.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(16.dp))
                                .background(Color(0xFFFFFAF0))
                                .border(1.dp, Color(0xFFE8D9BC), RoundedCornerShape(16.dp))
                                .padding(horizontal = 12.dp, vertical = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Line height is stretched by 15% over the bodySmall default. The same
                            // factor is used on the brief text so both paragraphs share spacing.
                            Text(
                                text = spec.introText,
                                style = MaterialTheme.typography.bodySmall,
                                color = Color(0xFF6F5034),
                                lineHeight = MaterialTheme.typography.bodySmall.lineHeight * 1.15f
                            )
                            HorizontalDivider(
                                thickness = 1.dp,
                                color = Color(0xFFE9DCC3)
                            )
                            Column(
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The brief heading changes between the fragment label and the
                                // dish label depending on stage.
                                Text(
                                    text = spec.briefTitle,
                                    style = MaterialTheme.typography.labelMedium,
                                    fontWeight = FontWeight.SemiBold,
                                    color = Color(0xFF8B6845)
                                )
                                Text(
                                    text = resolvedBriefIntro,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = Color(0xFF62462D),
                                    lineHeight = MaterialTheme.typography.bodySmall.lineHeight * 1.15f
                                )
                            }
                        }
                        // The two action pills each take weight(1f), so they split the row width
                        // equally whatever their labels are.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 2.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The secondary 关闭 pill dismisses through the same callback as the
                            // overlay and the header button. Unlike the overlay, it keeps the
                            // default click indication.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(44.dp)
                                    .clip(RoundedCornerShape(999.dp))
                                    .background(Color(0xFFFFFBF3))
                                    .border(1.dp, Color(0xFFE8DCC7), RoundedCornerShape(999.dp))
                                    .clickable(onClick = onDismiss),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "关闭",
                                    style = MaterialTheme.typography.bodyMedium,
                                    fontWeight = FontWeight.SemiBold,
                                    color = Color(0xFF8A6A4B)
                                )
                            }
                            // The primary pill takes its gradient and border from spec, not
                            // effectiveSpec, so a town record never recolours it.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(44.dp)
                                    .clip(RoundedCornerShape(999.dp))
                                    .background(spec.buttonBrush)
                                    .border(1.dp, spec.buttonBorder, RoundedCornerShape(999.dp))
                                    .clickable(onClick = onPrimaryAction),
                                contentAlignment = Alignment.Center
                            ) {
                                // maxLines = 1 keeps a long custom label from growing the 44.dp
                                // pill.
                                Text(
                                    text = primaryButtonText ?: spec.buttonText,
                                    style = MaterialTheme.typography.bodyMedium,
                                    fontWeight = FontWeight.Bold,
                                    color = Color(0xFF5A3618),
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the status pill from a resolved spec's chip colours and status text. The record icon is
 * added only when isTownRecord is true.
 */
@Composable
private fun OverviewStatusChip(
    spec: OverviewDialogSpec,
    isTownRecord: Boolean
) {
    // A 999.dp corner radius exceeds half the 23.dp height, so the ends come out fully round
    // however wide the text makes the pill.
    Row(
        modifier = Modifier
            .height(23.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(spec.chipBg)
            .border(1.dp, spec.chipBorder, RoundedCornerShape(999.dp))
            .padding(horizontal = 9.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isTownRecord) {
            // The icon box reserves 13.dp in the row, but the image inside forces itself to 17.dp.
            // It spills 2.dp past each side, keeping a larger icon without raising the chip height
            // or widening the gap before the text.
            Box(
                modifier = Modifier.size(13.dp),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(Res.drawable.ui_te_se_cai_ji_lu),
                    contentDescription = null,
                    modifier = Modifier.requiredSize(17.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
        // The text colour comes from the spec as well, so under the town-record override it
        // changes together with the chip background and border.
        Text(
            text = spec.statusText,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
            color = spec.statusTextColor
        )
    }
}
