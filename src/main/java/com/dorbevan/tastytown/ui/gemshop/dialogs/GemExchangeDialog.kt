/*
 * Shows a modal dialog for turning owned gem essence into finished gems, and all of its state
 * comes in from the caller. GemExchangeDialog sorts the options and then picks exactly one body,
 * in this order: loading, a non-blank error, an empty state, or the option list. The list is a
 * plain column for up to four options and a height-capped lazy list above that. Each option
 * becomes an ExchangeRow whose button reports the option id; the caller sends the in-flight
 * exchange back as submittingGoodsCode and the outcome as lastResult, and both are matched to rows
 * by goodsCode. The header, rule strip and empty state are small private pieces with no state of
 * their own.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeDialogOptionUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeExecuteUi
import com.dorbevan.tastytown.ui.gemshop.shared.GemGoodsImage
import com.dorbevan.tastytown.ui.home.shared.TextLinkAction

/**
 * Stateless entry point: loading, error, the in-flight goods code and the last result are all
 * hoisted to the caller. User actions leave through onDismiss, onExchangeOption (given the option
 * id) or onViewResultDetail (given the reward's user goods id, which may be null). While
 * submittingGoodsCode is non-null, every row's button is disabled and the click handlers ignore
 * taps, so only one exchange can be started at a time.
 */
@Composable
fun GemExchangeDialog(
    options: List<GemExchangeDialogOptionUi>,
    emptyIconUrl: String,
    loading: Boolean,
    error: String?,
    submittingGoodsCode: String?,
    lastResult: GemExchangeExecuteUi?,
    onDismiss: () -> Unit,
    onExchangeOption: (String) -> Unit,
    onViewResultDetail: (Long?) -> Unit
) {
    // Highest quality first, then highest star.
    val displayOptions = remember(options) {
        // Recomputed only when the options list changes by equality. sortedWith is stable, so
        // options that tie on both keys keep the caller's order; e.g. (quality 3, star 2),
        // (quality 1, star 9), (quality 3, star 5) becomes (3,5), (3,2), (1,9).
        options.sortedWith(
            compareByDescending<GemExchangeDialogOptionUi> { it.qualityNo }
                .thenByDescending { it.star }
        )
    }

    // A back press or an outside tap reaches the same onDismiss as the close button.
    Dialog(onDismissRequest = onDismiss) {
        // The Surface, background and border share this one shape, so the gradient and the stroke
        // follow the same rounded outline.
        val dialogShape = RoundedCornerShape(22.dp)
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = dialogShape,
            color = Color.White,
            tonalElevation = 2.dp,
            shadowElevation = 10.dp
        ) {
            Column(
                modifier = Modifier
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                ExchangePalette.DialogBgTop,
                                ExchangePalette.DialogBgMid,
                                ExchangePalette.DialogBgWarm,
                                ExchangePalette.DialogBgBottom
                            )
                        ),
                        shape = dialogShape
                    )
                    .border(1.dp, ExchangePalette.OuterStroke, dialogShape)
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The header and the rule strip show in every state; only the body below them
                // changes.
                HeaderRow(onDismiss = onDismiss)
                RuleStrip(
                    text = "所有的宝石精华都可以按1:1的比例兑换成对应的宝石成品，属性随机。"
                )
                // Branches are checked in order, so loading hides a pending error and an error
                // hides an empty list; e.g. loading = true with error = "x" shows only the loading
                // text. The first three branches share a 184dp minimum height, so the dialog keeps
                // a steady size when it moves between them.
                when {
                    loading -> Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 184.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = "加载兑换列表中...",
                            modifier = Modifier.align(Alignment.Center),
                            color = ExchangePalette.Hint,
                            fontSize = 12.sp
                        )
                    }
                    // isNullOrBlank lets a whitespace-only error fall through to the list
                    // branches. Past this check, its contract smart-casts error to a non-null
                    // String for the Text below.
                    !error.isNullOrBlank() -> Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 184.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = error,
                            modifier = Modifier.align(Alignment.Center),
                            color = Color(0xFFE56443),
                            fontSize = 12.sp
                        )
                    }
                    // The empty state shows only once loading is false and there is no error, so
                    // an empty list while loading still shows the loading text.
                    displayOptions.isEmpty() -> Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 184.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        ExchangeEmptyState(
                            imageUrl = emptyIconUrl,
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }
                    // Short lists are laid out directly; longer ones scroll in a bounded list.
                    displayOptions.size <= 4 -> {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // With at most four options, every row is composed at once and no item
                            // keys are needed.
                            displayOptions.forEach { option ->
                                val exchangeEnabled = submittingGoodsCode == null
                                // Submission is tracked by goodsCode while the click reports
                                // option.id, so every row whose goodsCode equals the submitting
                                // code shows the in-progress label.
                                val isCurrentExchanging = submittingGoodsCode == option.goodsCode
                                // Only the row whose goodsCode matches the result's
                                // sourceGoodsCode gets the result. The other rows get null and
                                // show no success strip.
                                val optionResult = lastResult?.takeIf { it.sourceGoodsCode == option.goodsCode }
                                // onViewDetail reads the outer lastResult, which is the same
                                // object as optionResult whenever the detail link is visible,
                                // because ExchangeRow draws the link only for a non-null result.
                                ExchangeRow(
                                    option = option,
                                    exchangeEnabled = exchangeEnabled,
                                    isCurrentExchanging = isCurrentExchanging,
                                    lastResult = optionResult,
                                    onExchange = {
                                        if (submittingGoodsCode == null) {
                                            // The handler repeats the exchangeEnabled condition,
                                            // so onExchangeOption is called only when no
                                            // submission is pending, whatever the button's enabled
                                            // flag says.
                                            onExchangeOption(option.id)
                                        }
                                    },
                                    onViewDetail = { onViewResultDetail(lastResult?.rewardUserGoodsId) }
                                )
                            }
                        }
                    }
                    else -> {
                        // Above four options the list scrolls inside a 320dp cap, which keeps the
                        // dialog bounded; below the cap it wraps its content.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = 320.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Ids must be unique among the options, because LazyColumn rejects
                            // duplicate keys. Keying by id keeps each item's identity stable when
                            // the sorted order changes.
                            items(
                                items = displayOptions,
                                key = { it.id }
                            ) { option ->
                                val exchangeEnabled = submittingGoodsCode == null
                                val isCurrentExchanging = submittingGoodsCode == option.goodsCode
                                val optionResult = lastResult?.takeIf { it.sourceGoodsCode == option.goodsCode }
                                ExchangeRow(
                                    option = option,
                                    exchangeEnabled = exchangeEnabled,
                                    isCurrentExchanging = isCurrentExchanging,
                                    lastResult = optionResult,
                                    onExchange = {
                                        if (submittingGoodsCode == null) {
                                            onExchangeOption(option.id)
                                        }
                                    },
                                    onViewDetail = { onViewResultDetail(lastResult?.rewardUserGoodsId) }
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
 * Placeholder shown when there are no options: the caller's icon above two fixed lines of text.
 * The incoming modifier is applied first, so the parent's centering alignment comes before this
 * card's own sizing and background.
 */
@Composable
private fun ExchangeEmptyState(
    imageUrl: String,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(16.dp)
    // Background and border come before padding, so the gradient and the stroke cover the whole
    // card while only the content is inset.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 154.dp)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.88f),
                        Color(0xFFF7F2FF).copy(alpha = 0.82f),
                        Color(0xFFFFF8E8).copy(alpha = 0.78f)
                    )
                ),
                shape = shape
            )
            .border(1.dp, ExchangePalette.InnerStroke.copy(alpha = 0.95f), shape)
            .padding(horizontal = 16.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(46.dp),
            contentAlignment = Alignment.Center
        ) {
            GemGoodsImage(
                imageUrl = imageUrl,
                contentDescription = null,
                modifier = Modifier.size(46.dp)
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "仓库里没有可兑换精华",
            color = ExchangePalette.SapphireDeepText,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "小镇柜台暂时清闲，攒到精华再来换成品宝石。",
            color = ExchangePalette.Hint,
            fontSize = 11.sp,
            lineHeight = 16.sp
        )
    }
}

/**
 * Title on the left, close button on the right. The title's weight(1f) takes all remaining width,
 * which pushes the button to the end so a long title cannot squeeze it.
 */
@Composable
private fun HeaderRow(
    onDismiss: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "兑换宝石",
            modifier = Modifier.weight(1f),
            color = ExchangePalette.SapphireDeepText,
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold
        )
        DialogCloseButton(onClick = onDismiss)
    }
}

/**
 * Informational strip with a thin gradient accent bar to the left of the text.
 */
@Composable
private fun RuleStrip(text: String) {
    val shape = RoundedCornerShape(12.dp)
    // IntrinsicSize.Min sets the row's height to its content's minimum intrinsic height. This
    // gives the accent bar's fillMaxHeight a finite height equal to the text block; without it,
    // the bar would size against the incoming maximum height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.9f),
                        Color(0xFFF6F1FF).copy(alpha = 0.86f)
                    )
                ),
                shape = shape
            )
            .border(1.dp, ExchangePalette.InnerStroke.copy(alpha = 0.95f), shape)
            .padding(horizontal = 10.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 999dp corner radius is clamped to half the bar's size, which makes the bar a fully
        // rounded pill.
        Box(
            modifier = Modifier
                .width(3.dp)
                .fillMaxHeight()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            ExchangePalette.Sapphire.copy(alpha = 0.88f),
                            ExchangePalette.Amethyst.copy(alpha = 0.78f)
                        )
                    ),
                    shape = RoundedCornerShape(999.dp)
                )
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = text,
            color = ExchangePalette.Hint,
            fontSize = 11.sp,
            lineHeight = 16.sp
        )
    }
}

/**
 * One option card: icon, product name and owned essence count on the left, the exchange button on
 * the right, and a success strip underneath when lastResult is non-null. The button is enabled
 * only when exchangeEnabled is true and essenceOwned is above zero. With 0 owned, it stays
 * disabled and shows the unavailable label even when no submission is pending.
 */
@Composable
internal fun ExchangeRow(
    option: GemExchangeDialogOptionUi,
    exchangeEnabled: Boolean,
    isCurrentExchanging: Boolean,
    lastResult: GemExchangeExecuteUi?,
    onExchange: () -> Unit,
    onViewDetail: () -> Unit
) {
    val rowShape = RoundedCornerShape(12.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.88f),
                        Color(0xFFF7F2FF).copy(alpha = 0.8f),
                        Color(0xFFF2FAFF).copy(alpha = 0.78f)
                    )
                ),
                shape = rowShape
            )
            .border(1.dp, ExchangePalette.SoftLine.copy(alpha = 0.95f), rowShape)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text block all the width not taken by the 8dp spacer and the
            // fixed 76dp button, so long names are ellipsized instead of pushing the button off
            // the row.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.size(30.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // graphicsLayer scales only the drawing. The 30dp image renders at about 36dp
                    // around its center while layout still reserves 30dp, so the spacing to the
                    // text does not change.
                    GemGoodsImage(
                        imageUrl = option.imageUrl,
                        contentDescription = option.essenceName,
                        modifier = Modifier
                            .size(30.dp)
                            .graphicsLayer {
                                scaleX = 1.2f
                                scaleY = 1.2f
                            }
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                Column {
                    // removePrefix drops the leading "随机" only when the name starts with it; any
                    // other name is shown unchanged inside the brackets.
                    Text(
                        text = "兑换【${option.productName.removePrefix("随机")}】",
                        color = ExchangePalette.SapphireDeepText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Text(
                        text = "库存精华 ${option.essenceOwned}",
                        color = ExchangePalette.Hint,
                        fontSize = 11.sp
                    )
                }
            }

            Spacer(modifier = Modifier.width(8.dp))
            Button(
                onClick = onExchange,
                modifier = Modifier
                    .width(76.dp)
                    .heightIn(min = 34.dp),
                enabled = exchangeEnabled && option.essenceOwned > 0,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = ExchangePalette.Sapphire,
                    contentColor = Color(0xFFF9FDFF),
                    disabledContainerColor = ExchangePalette.Sapphire.copy(alpha = 0.45f),
                    disabledContentColor = Color.White.copy(alpha = 0.82f)
                ),
                contentPadding = PaddingValues(horizontal = 6.dp, vertical = 2.dp)
            ) {
                // The in-progress label comes first, so the row being submitted shows it even if
                // its count has dropped to zero. Rows disabled only because another exchange is
                // pending keep their normal label.
                Text(
                    text = when {
                        isCurrentExchanging -> "兑换中"
                        option.essenceOwned > 0 -> "兑换"
                        else -> "不可兑换"
                    },
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
            }
        }

        // The strip exists only for a non-null result, and the caller passes one to at most the
        // single matching row.
        lastResult?.let { result ->
            val successShape = RoundedCornerShape(10.dp)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                ExchangePalette.SuccessBgA.copy(alpha = 0.92f),
                                ExchangePalette.SuccessBgB.copy(alpha = 0.92f),
                                ExchangePalette.SuccessBgC.copy(alpha = 0.9f)
                            )
                        ),
                        shape = successShape
                    )
                    .border(1.dp, ExchangePalette.Amethyst.copy(alpha = 0.22f), successShape)
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "已兑换：",
                            color = ExchangePalette.SapphireDeepText,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.Medium
                        )
                        // The 13dp image scaled by 1.3 draws at about 16.9dp without growing the
                        // row's measured height.
                        GemGoodsImage(
                            imageUrl = result.rewardImageUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .size(13.dp)
                                .graphicsLayer {
                                    scaleX = 1.3f
                                    scaleY = 1.3f
                                }
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = result.rewardName,
                            color = ExchangePalette.SapphireDeepText,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
                // Forwards the tap to onViewDetail, which the dialog wires to the reward's user
                // goods id.
                TextLinkAction(
                    text = "查看详情",
                    onClick = onViewDetail
                )
            }
        }
    }
}
