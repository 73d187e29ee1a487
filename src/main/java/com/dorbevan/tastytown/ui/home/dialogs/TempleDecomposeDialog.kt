/*
 * Renders the temple decompose dialog: a header, a text card, a material card holding the
 * selected-material cell and two pick buttons, an optional result panel, and the action buttons at
 * the bottom. All data comes from TempleDecomposeDialogState and the stamina in
 * LocalGlobalUiState. Every action goes back through a callback, so the caller owns picking,
 * clearing, submitting and repeating. A non-null ui.result switches the dialog from submit mode to
 * repeat mode, while ui.submitting blocks the dismiss request and most buttons.
 * DecomposeMaterialCell draws one selected material, or an empty prompt, tinted by whether it came
 * from the cupboard or the warehouse.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.localDrawableResource
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeCupboardMaterial
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeDialogState
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeMaterialMeta
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeWarehouseMaterial
import org.jetbrains.compose.resources.painterResource

/**
 * Stateless: it derives the energy check, the repeat-block reason and every label from ui and the
 * current stamina on each recomposition, and never changes ui itself. After onDecompose or
 * onRepeat, the view moves on only when the caller supplies a new state with submitting or result
 * set.
 */
@Composable
fun TempleDecomposeDialog(
    ui: TempleDecomposeDialogState,
    onDismiss: () -> Unit,
    onPickFromCupboard: () -> Unit,
    onPickFromWarehouse: () -> Unit,
    onClearMaterial: () -> Unit,
    onDecompose: () -> Unit,
    onRepeat: () -> Unit
) {
    // Caps the dialog at 94% of the adaptive frame width, falling back to 700dp when no frame
    // width is known. An 800dp frame gives a 752dp cap, and the Surface below also limits itself
    // to 92% of the available width.
    val dialogMaxWidth = LocalAdaptiveViewportInfo.current.frameWidth?.times(0.94f) ?: 700.dp
    val localGlobalUiState = LocalGlobalUiState.current
    // After a decompose, the cost of the next repeat comes from the result and takes precedence
    // over the pre-submit ui.energyCost. Both the stamina check and the button labels use this
    // single value.
    val effectiveEnergyCost = ui.result?.energyCost ?: ui.energyCost
    // A null cost counts as affordable, so the decompose button is then gated only by ready and
    // submitting. Otherwise stamina must be at least the cost: stamina 5 passes a cost of 5 but
    // not 6.
    val enoughStamina = effectiveEnergyCost == null || localGlobalUiState.stamina >= effectiveEnergyCost
    // Negative stamina is displayed as 0, but the comparison above uses the raw value.
    val staminaNow = localGlobalUiState.stamina.coerceAtLeast(0).toString()
    val resultScrollState = rememberScrollState()
    // Null whenever there is no result. With a result, a stamina shortfall takes precedence over
    // the result's repeatUnavailableReason, which is used only when canRepeat is false. The repeat
    // button below is enabled only when this is null, and it shows this text in place of its
    // normal label.
    val lastReadableRepeatReason = ui.result?.let { result ->
        when {
            !enoughStamina -> "体力不足"
            !result.canRepeat -> result.repeatUnavailableReason
            else -> null
        }
    }
    // Keyed on the result and the scroll range, so it reruns when a result arrives and again each
    // time the content grows. For example, as reward rows lay out it keeps scrolling to the
    // bottom, where the result panel sits.
    LaunchedEffect(ui.result, resultScrollState.maxValue) {
        if (ui.result != null && resultScrollState.maxValue > 0) {
            resultScrollState.animateScrollTo(resultScrollState.maxValue)
        }
    }
    // Outside taps and back presses are ignored while a submission is running.
    Dialog(
        onDismissRequest = {
            if (!ui.submitting) {
                onDismiss()
            }
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // BoxWithConstraints supplies maxHeight so the Surface can cap itself at 86% of the
        // available height. Taller content then scrolls inside the Column below.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.92f)
                    .widthIn(max = dialogMaxWidth)
                    .heightIn(max = this.maxHeight * 0.86f),
                shape = RoundedCornerShape(24.dp),
                color = TempleDecomposePalette.surface,
                border = BorderStroke(1.dp, TempleDecomposePalette.goldOutline),
                tonalElevation = 2.dp,
                shadowElevation = 12.dp
            ) {
                // The gradient is applied before verticalScroll, so it fills the visible viewport
                // and stays put while content scrolls. The padding comes after the scroll modifier
                // and therefore scrolls with the content. This scroll state is the one the
                // LaunchedEffect above drives.
                Column(
                    modifier = Modifier
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    TempleDecomposePalette.topSurface,
                                    TempleDecomposePalette.middleSurface,
                                    TempleDecomposePalette.bottomSurface
                                )
                            )
                        )
                        .verticalScroll(resultScrollState)
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Box(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The 30dp end padding keeps the title and subtitle clear of the close
                        // button, which is overlaid at the top end of the same Box.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(end = 30.dp)
                        ) {
                            Text(
                                text = "灶王神灶 · 分解",
                                color = TempleDecomposePalette.primaryText,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            // Clipped to one line with an ellipsis, so a long subtitle cannot make
                            // the header taller.
                            Text(
                                text = ui.subtitle,
                                color = TempleDecomposePalette.secondaryText,
                                fontSize = 12.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        // Aligned to the top end of the enclosing Box, so it sits over the padded
                        // header column rather than beside it.
                        DialogCloseButton(
                            onDismiss,
                            Modifier.align(alignment = Alignment.TopEnd)
                        )
                    }
                    Card(
                        shape = RoundedCornerShape(18.dp),
                        colors = CardDefaults.cardColors(containerColor = TempleDecomposePalette.surface),
                        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp),
                        border = BorderStroke(1.dp, TempleDecomposePalette.goldOutline.copy(alpha = 0.78f))
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            Text(
                                text = ui.content,
                                color = TempleDecomposePalette.bodyText,
                                fontSize = 12.5.sp,
                                lineHeight = 18.sp
                            )
                            Text(
                                text = ui.warningMessage,
                                color = TempleDecomposePalette.warning,
                                fontSize = 12.5.sp,
                                lineHeight = 18.sp
                            )
                            // The tip line is drawn only when tipMessage is non-null.
                            ui.tipMessage?.let {
                                Text(
                                    text = it,
                                    color = TempleDecomposePalette.jade,
                                    fontSize = 12.5.sp,
                                    lineHeight = 18.sp
                                )
                            }
                        }
                    }
                    Card(
                        shape = RoundedCornerShape(18.dp),
                        colors = CardDefaults.cardColors(containerColor = TempleDecomposePalette.surface),
                        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp),
                        border = BorderStroke(1.dp, TempleDecomposePalette.jade.copy(alpha = 0.34f))
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // The label takes all spare width through weight(1f), which pushes the
                            // stamina readout to the right edge.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "提交材料",
                                    modifier = Modifier.weight(1f),
                                    color = TempleDecomposePalette.jade,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                // Switches to the warning color under the same condition that
                                // disables the decompose button: the effective cost exceeds
                                // current stamina.
                                Text(
                                    text = "体力:$staminaNow",
                                    color = if (enoughStamina) {
                                        TempleDecomposePalette.secondaryText
                                    } else {
                                        TempleDecomposePalette.warning
                                    },
                                    fontSize = 12.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                            // The clear control is offered only while not submitting and before
                            // any result exists, so the material cannot be removed once its result
                            // is shown. The pick buttons below stay usable after a result and are
                            // disabled only while submitting.
                            DecomposeMaterialCell(
                                emptyMaterialIconUrl = ui.emptyMaterialIconUrl,
                                material = ui.material,
                                onClear = onClearMaterial,
                                enabled = !ui.submitting && ui.result == null,
                                modifier = Modifier.fillMaxWidth()
                            )
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                // Both pick buttons share the row equally through weight(1f) and
                                // only fire their callbacks. The chosen material comes back later
                                // through ui.material.
                                OutlinedButton(
                                    onClick = { onPickFromCupboard() },
                                    modifier = Modifier.weight(1f),
                                    enabled = !ui.submitting,
                                    shape = RoundedCornerShape(14.dp),
                                    colors = ButtonDefaults.outlinedButtonColors(
                                        containerColor = TempleDecomposePalette.goldSoft,
                                        contentColor = TempleDecomposePalette.cupboardAccent
                                    ),
                                    border = BorderStroke(1.dp, TempleDecomposePalette.incenseGold.copy(alpha = 0.58f)),
                                    contentPadding = PaddingValues(vertical = 10.dp)
                                ) {
                                    Text("从橱柜挑选")
                                }
                                OutlinedButton(
                                    onClick = { onPickFromWarehouse() },
                                    modifier = Modifier.weight(1f),
                                    enabled = !ui.submitting,
                                    shape = RoundedCornerShape(14.dp),
                                    colors = ButtonDefaults.outlinedButtonColors(
                                        containerColor = TempleDecomposePalette.jadeSoft,
                                        contentColor = TempleDecomposePalette.jade
                                    ),
                                    border = BorderStroke(1.dp, TempleDecomposePalette.jade.copy(alpha = 0.46f)),
                                    contentPadding = PaddingValues(vertical = 10.dp)
                                ) {
                                    Text("从仓库挑选")
                                }
                            }
                            // The result panel appears only after a decompose has returned. Its
                            // totals are summed over every reward line, and together they decide
                            // the panel colors and the title suffix.
                            ui.result?.let { result ->
                                val discardedTotal = result.rewards.sumOf { it.discardedQuantity }
                                val grantedTotal = result.rewards.sumOf { it.grantedQuantity }
                                val probabilityFailed = result.resultType == "FOOD_FAILURE"
                                // No discarded units gives no label. Discards with nothing granted
                                // give the all-failed label, and discards alongside some granted
                                // units give the partial label. For example, rewards granting 3
                                // and discarding 2 in total select the partial label.
                                val putFailureLabel = when {
                                    discardedTotal <= 0L -> null
                                    grantedTotal <= 0L -> "全部放入失败"
                                    else -> "部分放入失败"
                                }
                                // Precedence is fixed: a FOOD_FAILURE result type is colored as a
                                // failure even when items were also discarded, then any put
                                // failure, then success.
                                val resultBackground = when {
                                    probabilityFailed -> TempleDecomposePalette.failureSurface
                                    putFailureLabel != null -> TempleDecomposePalette.partialSurface
                                    else -> TempleDecomposePalette.successSurface
                                }
                                // Follows the same precedence as the background, and the panel
                                // border reuses this color at 26% alpha.
                                val resultTitleColor = when {
                                    probabilityFailed -> TempleDecomposePalette.warning
                                    putFailureLabel != null -> TempleDecomposePalette.partialText
                                    else -> TempleDecomposePalette.successText
                                }
                                // Adds 2dp on top of the card column's 10dp spacing, setting the
                                // result panel a little further from the pick buttons.
                                Spacer(modifier = Modifier.height(2.dp))
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(14.dp))
                                        .background(resultBackground)
                                        .border(1.dp, resultTitleColor.copy(alpha = 0.26f), RoundedCornerShape(14.dp))
                                        .padding(10.dp),
                                    verticalArrangement = Arrangement.spacedBy(6.dp)
                                ) {
                                    // With a put-failure label, the title reads as the result
                                    // title, a middle dot and the label. Without one, it is the
                                    // plain title.
                                    Text(
                                        text = putFailureLabel?.let { "${result.title} · $it" } ?: result.title,
                                        color = resultTitleColor,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                    Text(
                                        text = result.message,
                                        color = TempleDecomposePalette.bodyText,
                                        fontSize = 12.5.sp,
                                        lineHeight = 18.sp
                                    )
                                    Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                                        // One row per reward, in list order. An empty list leaves
                                        // only the title and message, and both totals above are
                                        // then 0, so no put-failure label appears.
                                        result.rewards.forEach { reward ->
                                            Row(
                                                modifier = Modifier.fillMaxWidth(),
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                // Gold rewards use the bundled coin image at 16dp,
                                                // centered in a 30dp box so it lines up with the
                                                // other icons. Other rewards load iconUrl when it is
                                                // not blank, showing the placeholder while loading
                                                // and on error. A blank URL goes straight to the
                                                // placeholder.
                                                if (reward.rewardType == "GOLD") {
                                                    Box(
                                                        modifier = Modifier.size(30.dp),
                                                        contentAlignment = Alignment.Center
                                                    ) {
                                                        Image(
                                                            painterResource(Res.drawable.ui_jin_bi),
                                                            reward.rewardName,
                                                            Modifier.size(16.dp)
                                                        )
                                                    }
                                                } else if (reward.iconUrl.isNotBlank()) {
                                                    TownAsyncImage(
                                                        reward.iconUrl,
                                                        reward.rewardName,
                                                        Modifier.size(30.dp),
                                                        error = painterResource(Res.drawable.placeholder_64),
                                                        placeholder = painterResource(Res.drawable.placeholder_64)
                                                    )
                                                } else {
                                                    Image(
                                                        painterResource(Res.drawable.placeholder_64),
                                                        reward.rewardName,
                                                        Modifier.size(30.dp)
                                                    )
                                                }
                                                Spacer(modifier = Modifier.width(6.dp))
                                                Text(
                                                    text = buildString {
                                                        append(reward.rewardName)
                                                        if (reward.rewardType == "FOOD" && reward.foodLevel > 0) {
                                                            append("(${reward.foodLevel}级)")
                                                        }
                                                        append(" ×${reward.quantity}")
                                                    },
                                                    modifier = Modifier.weight(1f),
                                                    color = TempleDecomposePalette.bodyText,
                                                    fontSize = 12.sp,
                                                    maxLines = 1,
                                                    overflow = TextOverflow.Ellipsis
                                                )
                                                // The discard note shows only when the reward
                                                // carries a non-blank discard reason. Its first line
                                                // states either that nothing was stored or how many
                                                // were granted, followed by the discarded count. The
                                                // reason goes on a second line, capped at two lines.
                                                if (reward.discardReason.isNotBlank()) {
                                                    Spacer(modifier = Modifier.width(6.dp))
                                                    Text(
                                                        text = if (reward.grantedQuantity <= 0L) {
                                                            "未入柜 · 丢弃×${reward.discardedQuantity}\n${reward.discardReason}"
                                                        } else {
                                                            "已入柜×${reward.grantedQuantity} · 丢弃×${reward.discardedQuantity}\n${reward.discardReason}"
                                                        },
                                                        color = TempleDecomposePalette.warning,
                                                        fontSize = 10.5.sp,
                                                        textAlign = TextAlign.End,
                                                        lineHeight = 14.sp,
                                                        overflow = TextOverflow.Ellipsis,
                                                        maxLines = 2
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Submit mode shows cancel and decompose side by side. Repeat mode, in the
                    // else branch, shows a single full-width repeat button.
                    if (ui.result == null) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // Calls onDismiss directly and is disabled while submitting.
                            OutlinedButton(
                                onClick = onDismiss,
                                modifier = Modifier.weight(1f),
                                enabled = !ui.submitting,
                                shape = RoundedCornerShape(14.dp),
                                contentPadding = PaddingValues(vertical = 10.dp),
                                border = BorderStroke(1.dp, TempleDecomposePalette.goldOutline),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    containerColor = TempleDecomposePalette.surface,
                                    contentColor = TempleDecomposePalette.primaryText
                                )
                            ) {
                                Text("取消")
                            }
                            // Enabled only when the state reports ready, stamina covers the
                            // effective cost, and no submission is running.
                            Button(
                                onClick = onDecompose,
                                modifier = Modifier.weight(1f),
                                enabled = ui.ready && enoughStamina && !ui.submitting,
                                shape = RoundedCornerShape(14.dp),
                                contentPadding = PaddingValues(vertical = 10.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = TempleDecomposePalette.jade,
                                    contentColor = Color.White,
                                    disabledContainerColor = TempleDecomposePalette.jadeSoft,
                                    disabledContentColor = TempleDecomposePalette.jade.copy(alpha = 0.58f)
                                )
                            ) {
                                Text(
                                    text = when {
                                        // Label precedence: the in-progress text while submitting,
                                        // then the stamina-shortage text when ready but
                                        // unaffordable, then the cost-bearing label when a cost is
                                        // known, and the plain label otherwise. With a cost of 5
                                        // and enough stamina, the label ends in (体力-5).
                                        ui.submitting -> "分解中..."
                                        ui.ready && !enoughStamina -> "体力不足"
                                        effectiveEnergyCost != null -> "分解（体力-$effectiveEnergyCost）"
                                        else -> "分解"
                                    },
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                    } else {
                        // Disabled while submitting or whenever a blocking reason exists. The cost
                        // in its normal label comes from the result, the same value the stamina
                        // check used through effectiveEnergyCost.
                        Button(
                            onClick = onRepeat,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !ui.submitting && lastReadableRepeatReason == null,
                            shape = RoundedCornerShape(14.dp),
                            contentPadding = PaddingValues(vertical = 10.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = TempleDecomposePalette.jade,
                                contentColor = Color.White,
                                disabledContainerColor = TempleDecomposePalette.jadeSoft,
                                disabledContentColor = TempleDecomposePalette.jade.copy(alpha = 0.58f)
                            )
                        ) {
                            Text(
                                text = if (ui.submitting) {
                                    "分解中..."
                                } else {
                                    // ui.result is smart-cast to non-null here, because this else
                                    // branch runs only when it is not null.
                                    lastReadableRepeatReason ?: "继续重复分解(体力-${ui.result.energyCost})"
                                },
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the selected material, or an empty prompt when material is null, inside a tile of fixed
 * height. The enabled flag only decides whether the clear control is shown.
 */
@Composable
private fun DecomposeMaterialCell(
    emptyMaterialIconUrl: String,
    material: TempleDecomposeMaterialMeta?,
    onClear: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    // Only cupboard materials get the gold tint. Warehouse materials and the empty state share the
    // jade tint.
    val fromCupboard = material is TempleDecomposeCupboardMaterial
    val backgroundColor = if (fromCupboard) {
        TempleDecomposePalette.goldSoft.copy(alpha = 0.72f)
    } else {
        TempleDecomposePalette.jadeSoft.copy(alpha = 0.62f)
    }
    val borderColor = if (fromCupboard) {
        TempleDecomposePalette.incenseGold.copy(alpha = 0.36f)
    } else {
        TempleDecomposePalette.jade.copy(alpha = 0.28f)
    }
    // The fixed 72dp height keeps the tile the same size in the empty and selected states.
    Box(
        modifier = modifier
            .height(72.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(backgroundColor)
            .border(1.dp, borderColor, RoundedCornerShape(14.dp))
            .padding(10.dp)
    ) {
        // The empty state returns early. Everything after this point sees material as non-null,
        // which lets the when blocks below smart-cast it.
        if (material == null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A blank emptyMaterialIconUrl uses the bundled placeholder. Otherwise the URL is
                // loaded, with the placeholder shown while loading and on error.
                if (emptyMaterialIconUrl.isBlank()) {
                    // size(34dp) followed by requiredSize(40dp) makes the image measure 40dp while
                    // its slot in the row stays 34dp, so the image extends slightly past the slot,
                    // centered on it.
                    Image(
                        painterResource(Res.drawable.placeholder_64),
                        "未选择材料",
                        Modifier.size(34.dp).requiredSize(40.dp)
                    )
                } else {
                    TownAsyncImage(
                        emptyMaterialIconUrl,
                        "未选择材料",
                        Modifier.size(34.dp).requiredSize(40.dp),
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = painterResource(Res.drawable.placeholder_64)
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "未选择材料",
                        color = TempleDecomposePalette.primaryText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = "从橱柜或仓库挑 1 个提交",
                        color = TempleDecomposePalette.secondaryText,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            return
        }
        // The clear control exists only when enabled. It is a text "×" pinned to the top end, with
        // indication null so taps show no ripple, and the remembered MutableInteractionSource
        // keeps the same source across recompositions.
        if (enabled) {
            Text(
                text = "×",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        onClear()
                    }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = TempleDecomposePalette.warning,
                fontSize = 14.sp,
                fontWeight = FontWeight.Black
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Cupboard materials draw a bundled drawable looked up by iconCode. Warehouse
            // materials load their iconUrl, falling back to the placeholder when it is blank or
            // fails to load.
            when (material) {
                is TempleDecomposeCupboardMaterial -> {
                    Image(
                        painterResource(localDrawableResource(material.iconCode)),
                        material.name,
                        Modifier.size(38.dp)
                    )
                }
                is TempleDecomposeWarehouseMaterial -> {
                    if (material.iconUrl.isNotBlank()) {
                        TownAsyncImage(
                            material.iconUrl,
                            material.name,
                            Modifier.size(38.dp),
                            error = painterResource(Res.drawable.placeholder_64),
                            placeholder = painterResource(Res.drawable.placeholder_64)
                        )
                    } else {
                        Image(
                            painterResource(Res.drawable.placeholder_64),
                            material.name,
                            Modifier.size(38.dp)
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                // The level suffix is added only for ordinary cupboard items that are neither
                // universal nor mystery and have a level. A name with level 2 becomes name(2级),
                // and a null level leaves the bare name. Warehouse items always show the bare
                // name.
                val displayName = if (material is TempleDecomposeCupboardMaterial) {
                    if (!material.meta.isUniversal && !material.meta.isMystery) {
                        material.meta.level?.let { "${material.name}(${it}级)" } ?: material.name
                    } else {
                        material.name
                    }
                } else {
                    material.name
                }
                // Owned count followed by the single unit this decompose consumes
                Text(
                    text = "$displayName(${material.ownedCount}) -1",
                    color = TempleDecomposePalette.bodyText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // This when is an expression with no else branch, so it compiles only because the
                // two subtypes cover every TempleDecomposeMaterialMeta. Universal is checked
                // before mystery, so an item flagged as both is labeled universal. Warehouse items
                // show their tabLabel.
                val from = when (material) {
                    is TempleDecomposeCupboardMaterial -> when {
                        material.meta.isUniversal -> "来源：橱柜（万能食材）"
                        material.meta.isMystery -> "来源：橱柜（神秘食材）"
                        else -> "来源：橱柜（普通食材）"
                    }
                    is TempleDecomposeWarehouseMaterial -> "来源：仓库（${material.tabLabel}）"
                }
                Text(
                    text = from,
                    color = TempleDecomposePalette.secondaryText,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
