/*
 * Renders a modal dialog for learning or upgrading a recipe from a StudyDialogUi snapshot, and
 * routes its main button to one of the caller's callbacks. RecipeStudyDialog works out from the
 * needs list whether every ingredient is covered and whether universal ingredients can fill the
 * gap. From those two results it picks the primary button's label and click target. The private
 * composables below only draw rows, chips and buttons from the values they are given. The
 * submitting flag reaches every dismiss path and every button, so nothing can close the dialog or
 * fire an action while a submission is in progress.
 */
package com.dorbevan.tastytown.ui.recipe.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import org.jetbrains.compose.resources.painterResource

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_jin_pai_cai
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.localDrawableResource
import com.dorbevan.tastytown.ui.recipe.contract.NeedItemUi
import com.dorbevan.tastytown.ui.recipe.contract.StudyAction
import com.dorbevan.tastytown.ui.recipe.contract.StudyDialogUi
import com.dorbevan.tastytown.ui.theme.TtPalette

/**
 * Converts a hex color string, with or without a leading '#', into a Compose Color; it is called
 * during composition for each tag's colors.
 */
private fun parseHexColor(hex: String): Color {
    val cleaned = hex.removePrefix("#")
    // toLong(16) throws NumberFormatException on any non-hex character, and that exception
    // propagates out of composition.
    val v = (cleaned.toLong(16))
    // Six digits are RGB only, so full alpha is ORed in: "#FF8800" becomes 0xFFFF8800, which is
    // opaque.
    return if (cleaned.length == 6) {
        Color(0xFF000000L or v)
    } else {
        // Any other length is taken as raw ARGB bits. "80FF8800" keeps alpha 0x80, while a
        // three-digit value ends up with alpha 0.
        Color(v.toInt())
    }
}

/**
 * Callbacks are chosen by state: onPrimary when every need is met, onUseUniversal (or onPrimary if
 * that is null) when universal ingredients can cover the gap, and otherwise onGotoMarket.
 * onDismiss is ignored while submitting is true.
 */
@Composable
fun RecipeStudyDialog(
    ui: StudyDialogUi,
    onPrimary: () -> Unit,
    onUseUniversal: (() -> Unit)? = null,
    onGotoMarket: (() -> Unit)? = null,
    onGotoCupboard: (() -> Unit)? = null,
    tutorialMessage: String? = null,
    submitting: Boolean = false,
    onDismiss: () -> Unit,
) {
    // all() is true for an empty needs list, so a recipe with no needs counts as fully covered and
    // shows the plain action label.
    val enoughAll = ui.needs.all { it.owned >= it.required }
    // The universal path is offered only when something is short and ui.universalAvailable allows
    // it. This flag alone picks the universal label, the click target and the extra market button.
    val useUniversal = !enoughAll && ui.universalAvailable
    // Only StudyAction.LEARN gets the learn label; every other action gets the upgrade label.
    val actionLabel = if (ui.action == StudyAction.LEARN) "学习" else "升级"
    // Levels 1..5 are shown as Chinese numerals, anything else as plain digits
    val universalLvLabel = when (ui.universalLevel) {
        1 -> "一"
        2 -> "二"
        3 -> "三"
        4 -> "四"
        5 -> "五"
        else -> ui.universalLevel?.toString() ?: ""
    }
    // Branch order matters: submitting overrides everything, then full coverage, then the
    // universal path (with the level shown when known), and the last branch is the label used when
    // ingredients are short.
    val primaryLabel = when {
        submitting -> "提交中…"
        enoughAll -> actionLabel
        useUniversal && ui.universalLevel != null -> "使用${ui.universalRequired}份${universalLvLabel}级万能食材${actionLabel}（持有${ui.universalCount}）"
        useUniversal -> "使用${ui.universalRequired}份万能食材${actionLabel}（持有${ui.universalCount}）"
        else -> "食材不足，去菜场购买"
    }
    // Keying remember on submitting rebuilds the lambda whenever the flag changes. Without the
    // key, the Dialog and the scrim would keep a closure holding the first value of submitting.
    val dismiss = remember(submitting, onDismiss) {
        {
            if (!submitting) {
                onDismiss()
            }
        }
    }

    // usePlatformDefaultWidth = false lets the dialog window span the screen, so the Box below can
    // act as a full-screen scrim around the card.
    Dialog(onDismissRequest = dismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        val scrim = remember { MutableInteractionSource() }
        // A tap anywhere outside the card runs dismiss with no ripple, and dismiss does nothing
        // while submitting.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(interactionSource = scrim, indication = null, onClick = dismiss),
            contentAlignment = Alignment.Center,
        ) {
            // The 16dp horizontal padding leaves a strip of scrim on each side that the user can
            // tap to dismiss.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 0.dp)
                    .wrapContentHeight(),
                shape = RoundedCornerShape(18.dp),
                color = MaterialTheme.colorScheme.surface,
            ) {
                val content = remember { MutableInteractionSource() }
                // The no-op clickable takes in taps on the card's content, so they do not reach
                // the scrim Box and close the dialog. verticalScroll comes after padding, so the
                // padding stays fixed while the content scrolls.
                Column(
                    modifier = Modifier
                        .clickable(interactionSource = content, indication = null, onClick = {})
                        .padding(14.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The highlighted banner appears only for a non-null, non-blank message; a
                    // blank string renders nothing and adds no spacing.
                    if (!tutorialMessage.isNullOrBlank()) {
                        Surface(
                            shape = RoundedCornerShape(12.dp),
                            color = Color(0xFFFFE8B5),
                            border = BorderStroke(2.dp, Color(0xFFFFA726)),
                        ) {
                            Text(
                                text = tutorialMessage,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(10.dp),
                                color = Color(0xFF8A3D20),
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        Spacer(Modifier.height(10.dp))
                    }
                    // Header
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Falls back to the full cuisine name when the short name is blank, so the
                        // brackets never end up empty.
                        val cuisineLabel = ui.cuisineShortName.ifBlank { ui.cuisine }
                        Text(
                            text = "【$cuisineLabel】${ui.currentQuality}${ui.name}",
                            modifier = Modifier.weight(1f),
                            color = TtPalette.brown,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        // The title's weight pushes the close button to the right edge, and the title
                        // ellipsizes instead of pushing the button off screen.
                        Spacer(Modifier.width(4.dp))
                        // This button calls onDismiss directly instead of dismiss; enabled =
                        // !submitting gives the same guard.
                        DialogCloseButton(
                            onClick = { onDismiss() },
                            enabled = !submitting,
                        )
                    }
                    Spacer(Modifier.height(4.dp))
                    // A 999dp corner radius is larger than the 4dp height, so the bar is clipped
                    // into a pill with fully rounded ends.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                            .clip(RoundedCornerShape(999.dp))
                            .background(Brush.horizontalGradient(listOf(Color(0xFFFFE3B3), TtPalette.orangeDeep.copy(alpha = 0.5f)))),
                    )
                    Spacer(Modifier.height(4.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        if (ui.tags.isNotEmpty()) {
                            // The tag row scrolls horizontally, so any number of chips stays on a
                            // single line.
                            Row(
                                modifier = Modifier.horizontalScroll(rememberScrollState()),
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                // Each chip parses two hex strings on every recomposition; a
                                // malformed color throws here.
                                ui.tags.forEach { t ->
                                    StudyChip(
                                        text = t.label,
                                        bg = parseHexColor(t.color),
                                        fg = parseHexColor(t.textColor),
                                    )
                                }
                            }
                        }
                        // The divider sits inside the spacedBy column, so it gets the same 6dp gap
                        // below the tags, or stands alone when there are no tags.
                        HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f))
                    }
                    Spacer(Modifier.height(10.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        StudyKeyValueRow("当前品质", ui.currentQuality)
                        StudyMaxGoldRow(ui.maxQualityLabel)
                        // At max quality there is no next price or quality to compare, so plain
                        // rows replace the arrow rows.
                        if (ui.isMaxQuality) {
                            StudyKeyValueRow("销售价格", ui.currentPriceLabel)
                            StudyKeyValueRow("提升后品质", "当前已是最高品质")
                        } else {
                            StudyPriceCompareRow("销售价格", ui.currentPriceLabel, ui.nextPriceLabel)
                            StudyQualityCompareRow("提升后品质", ui.currentQuality, ui.nextQualityLabel)
                        }
                    }
                    Spacer(Modifier.height(10.dp))
                    HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f))
                    Spacer(Modifier.height(10.dp))
                    // The needs list and the universal shortfall note appear only when another
                    // upgrade is possible.
                    if (!ui.isMaxQuality) {
                        Text(text = "【所需食材】", color = TtPalette.brown, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            ui.needs.forEach { n ->
                                StudyNeedRow(n)
                            }
                            // The shortfall note appears whenever universalRequired is positive,
                            // whether or not the universal path is available.
                            if (ui.universalRequired > 0) {
                                Text(
                                    text = "补齐缺口需万能食材${ui.universalRequired}份，持有${ui.universalCount}份",
                                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    } else {
                        Text(
                            text = "已达最高品质，无需消耗食材。",
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.60f),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Spacer(Modifier.height(10.dp))

                    // At max quality the only button closes the dialog and is disabled while
                    // submitting, so none of the study callbacks can be reached.
                    if (ui.isMaxQuality) {
                        StudyPrimaryButton(
                            label = "关闭",
                            enabled = !submitting,
                            onClick = onDismiss,
                        )
                    } else {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // When needs are unmet, universal ingredients are not available and
                            // onGotoMarket is null, the button stays disabled even though it shows
                            // the shortage label.
                            StudyPrimaryButton(
                                label = primaryLabel,
                                enabled = !submitting && (enoughAll || useUniversal || onGotoMarket != null),
                                onClick = {
                                    if (submitting) return@StudyPrimaryButton
                                    when {
                                        // Full coverage always takes priority, even if universal
                                        // ingredients are also available.
                                        enoughAll -> onPrimary()
                                        // A caller that passes no onUseUniversal handles the
                                        // universal case inside onPrimary.
                                        useUniversal -> (onUseUniversal ?: onPrimary).invoke()
                                        // On this branch the primary button already leads to the
                                        // market, so no separate market button is shown.
                                        onGotoMarket != null -> onGotoMarket.invoke()
                                        else -> onPrimary()
                                    }
                                },
                            )
                            // The market shortcut is added only when the primary button is busy
                            // with the universal option. Otherwise the primary button already does
                            // this job.
                            if (useUniversal && onGotoMarket != null) {
                                StudyGhostButton(
                                    label = "食材不足，去菜场购买",
                                    enabled = !submitting,
                                    onClick = onGotoMarket,
                                )
                            }
                            // The cupboard link appears on any shortfall, whether or not the
                            // universal path is also offered.
                            if (!enoughAll && onGotoCupboard != null) {
                                StudyGhostButton(
                                    label = "去橱柜合成高级食材",
                                    enabled = !submitting,
                                    onClick = onGotoCupboard,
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
 * Draws a fixed-height pill label. Padding is applied after background, so the background color
 * fills the padded area as well.
 */
@Composable
private fun StudyChip(
    text: String,
    bg: Color,
    fg: Color,
    height: Dp = 24.dp,
    padH: Dp = 10.dp,
) {
    Box(
        modifier = Modifier
            .height(height)
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .padding(horizontal = padH, vertical = 0.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = fg, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Draws a label dimmed to 72% alpha followed by a colon, then the value at full strength.
 */
@Composable
private fun StudyKeyValueRow(label: String, value: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = "$label:", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f), style = MaterialTheme.typography.bodyMedium)
        Text(text = value, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Shows the max quality value after a fixed 14dp icon, in a fixed color that does not follow the
 * theme.
 */
@Composable
private fun StudyMaxGoldRow(value: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = "最高品质:", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f), style = MaterialTheme.typography.bodyMedium)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            Image(
                painter = painterResource(Res.drawable.ui_jin_pai_cai),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
            )
            Text(text = value, color = Color(0xFFFFC107), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * Shows the current value, an arrow, then the next value in orangeDeep. The layout matches
 * StudyQualityCompareRow exactly.
 */
@Composable
private fun StudyPriceCompareRow(label: String, cur: String, next: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = "$label:", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f), style = MaterialTheme.typography.bodyMedium)
        Text(text = cur, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
        Text(text = "→", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.60f), style = MaterialTheme.typography.bodyMedium)
        Text(text = next, color = TtPalette.orangeDeep, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Uses the same layout as StudyPriceCompareRow and is kept separate for the quality comparison.
 */
@Composable
private fun StudyQualityCompareRow(label: String, cur: String, next: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = "$label:", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f), style = MaterialTheme.typography.bodyMedium)
        Text(text = cur, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
        Text(text = "→", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.60f), style = MaterialTheme.typography.bodyMedium)
        Text(text = next, color = TtPalette.orangeDeep, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Draws one ingredient row, tinted and emphasized when the owned count falls short of the required
 * count.
 */
@Composable
private fun StudyNeedRow(n: NeedItemUi) {
    // Sufficiency is checked per row with the same rule as enoughAll, so the row tints always
    // agree with the primary button's state.
    val enough = n.owned >= n.required
    val imgRes = localDrawableResource(n.iconCode)
    val bg = if (enough) MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.25f) else Color(0xFFFFEAE0)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(bg)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painter = painterResource(imgRes), contentDescription = null, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(6.dp))
        // The level is appended in parentheses only when it is non-null, so items without levels
        // show just their name.
        val nameText = if (n.level != null) "${n.name}(${n.level}级)" else n.name
        Text(text = nameText, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
        // The weighted spacer pushes the count text to the right edge of the row.
        Spacer(Modifier.weight(1f))
        // With required 3 and owned 1, this shows "×3(1)" in bold red, since 1 < 3.
        Text(
            text = "×${n.required}(${n.owned})",
            color = if (enough) MaterialTheme.colorScheme.onSurface else Color(0xFFD84315),
            fontWeight = if (enough) FontWeight.Normal else FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Draws a full-width filled button whose colors follow the enabled state.
 */
@Composable
private fun StudyPrimaryButton(label: String, enabled: Boolean, onClick: () -> Unit) {
    // A disabled button switches to a muted fill and text color, so the user can see clicks are
    // blocked.
    val bg = if (enabled) TtPalette.orangeDeep else MaterialTheme.colorScheme.surfaceVariant
    val fg = if (enabled) Color.White else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.60f)
    // clip comes before background so the fill is rounded, and clickable comes before padding so
    // the whole padded area responds to taps.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(bg)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 0.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = label, color = fg, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
    }
}

/**
 * Draws a secondary button that always uses the surfaceVariant fill; enabled only controls whether
 * clicks are accepted, not how the button looks.
 */
@Composable
private fun StudyGhostButton(label: String, enabled: Boolean = true, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 0.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = label, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleSmall)
    }
}
