/*
 * Renders a modal preview of one shop item, built from a ShopGoodsPreviewDialogState and the
 * player's VIP level, and hands back cancel and buy taps through two callbacks.
 * ShopGoodsPreviewDialog works out whether the VIP price applies. It passes that flag down to the
 * hero card and then to the price line, so the header and the price line agree. The preview style
 * chooses the body: a plain description panel, or a gift-pack list with the description moved up
 * into the hero card. Chip colours come from optional hex tokens parsed by parseHexColor, and any
 * token that fails to parse falls back to a fixed default.
 */
package com.dorbevan.tastytown.ui.shop.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.BorderStroke
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.InventoryCountTag
import com.dorbevan.tastytown.ui.shop.contract.ShopGiftPackItemText
import com.dorbevan.tastytown.ui.shop.contract.ShopGoodsPreviewDialogState
import com.dorbevan.tastytown.ui.shop.contract.ShopGoodsPreviewStyle
import com.dorbevan.tastytown.ui.shop.contract.ShopItem
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import org.jetbrains.compose.resources.painterResource

// 商城商品预览弹窗：展示商品信息、价格、描述或礼包内容，并提供取消与购买操作
private val DialogShape = RoundedCornerShape(24.dp)
private val PanelShape = RoundedCornerShape(20.dp)
/**
 * ShopPageTop, ShopPageMiddle and ShopCardBg are the three stops of the dialog's top-to-bottom
 * gradient. ShopCardBg is also the Surface colour, so the gradient ends in the same tone as the
 * card edge.
 */
private val ShopPageTop = Color(0xFFFFF1D3)
private val ShopPageMiddle = Color(0xFFFFFAEF)
private val ShopCardBg = Color(0xFFFFFCF7)
private val ShopLine = Color(0xFFE8D4B5)
private val ShopLineStrong = Color(0xFFD6B681)
private val ShopText = Color(0xFF2F2923)
private val ShopBrown = Color(0xFF7A3C1E)
private val ShopBrownDark = Color(0xFF5F321B)
private val ShopOrangeDeep = Color(0xFFE96E22)
private val ShopVipRed = Color(0xFFB33A2B)

/**
 * Holds no state of its own. Everything it shows is read from state on each recomposition, and the
 * caller decides when the dialog is shown or removed by including or omitting this call.
 */
@Composable
fun ShopGoodsPreviewDialog(
    state: ShopGoodsPreviewDialogState,
    vipLevel: Int,
    onDismiss: () -> Unit,
    onBuy: () -> Unit
) {
    // The same item is passed to the hero card and its price line, so the name, image, tags and
    // prices all come from one ShopItem.
    val item = state.item
    // Only the presence of a VIP price is checked here. Level and pay tab are combined below.
    val hasVipPrice = item.vipPrice != null
    // VIP 价仅在 VIP 等级大于 0、元宝支付且存在 VIP 价时生效
    val vipActive = vipLevel > 0 && item.payTab == ShopPayTab.Yuanbao && hasVipPrice
    // 组件说明：弹窗内依次展示标题、商品概览、描述或礼包内容以及操作按钮
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // Platform default width is turned off, so width comes from here: full width minus 16dp on
        // each side, capped at 420dp. On a 360dp-wide screen that gives 328dp.
        Surface(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 20.dp)
                .fillMaxWidth()
                .widthIn(max = 420.dp),
            shape = DialogShape,
            color = ShopCardBg,
            border = BorderStroke(1.dp, ShopLine.copy(alpha = 0.95f)),
            tonalElevation = 4.dp
        ) {
            // The gradient is applied before the padding, so it also fills the 14dp inset rather
            // than only the content area.
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                ShopPageTop,
                                ShopPageMiddle,
                                ShopCardBg
                            )
                        )
                    )
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // A long name is cut to one line with an ellipsis so the title keeps a fixed
                // height.
                Text(
                    text = item.name,
                    color = ShopBrownDark,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.ExtraBold),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The description goes into the hero card only for the GiftPack style. Other
                // styles pass null, and their description appears in the panel below instead, so
                // it is never drawn twice.
                ShopGoodsPreviewHero(
                    item = item,
                    vipActive = vipActive,
                    description = if (state.previewStyle == ShopGoodsPreviewStyle.GiftPack) state.description else null
                )
                // weight(1f, fill = false) lets this body shrink to its content but never grow
                // past the space the title, hero and buttons leave. heightIn then caps it at
                // 260dp, and verticalScroll scrolls anything taller. The cap comes before the
                // scroll so the scroll region has a bounded height.
                Column(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .heightIn(max = 260.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // For non-gift styles a blank description shows a placeholder instead of an
                    // empty panel.
                    if (state.previewStyle != ShopGoodsPreviewStyle.GiftPack) {
                        ShopGoodsPreviewInfoBlock(
                            title = "商品描述",
                            text = state.description.ifBlank { "暂无描述" }
                        )
                    }
                    // Passing an empty fallbackText makes the gift block's ifBlank pick its
                    // built-in notice when the gift list is empty.
                    if (state.previewStyle == ShopGoodsPreviewStyle.GiftPack) {
                        ShopGiftPackContentBlock(
                            items = state.giftItems,
                            // 礼包描述已在顶部概览中展示，这里只展示结构化列表
                            fallbackText = ""
                        )
                    }
                }
                // This adds to the Column's 10dp spacing, giving a 16dp gap above the buttons.
                Spacer(modifier = Modifier.height(6.dp))
                // Top alignment keeps both buttons lined up by their top edges. Each is a fixed
                // 46dp tall, so in practice they line up fully.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both buttons take weight 1f, so they split the row width evenly. Cancel uses
                    // the same callback as back-press and tapping outside.
                    ShopGoodsPreviewSecondaryButton(
                        text = "取消",
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f)
                    )
                    // A buy tap calls only onBuy, not onDismiss. The dialog stays on screen until
                    // the caller stops composing it.
                    ShopGoodsPreviewPrimaryButton(
                        text = "购买",
                        onClick = onBuy,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}

/**
 * Lays the item image beside a column holding the tag strip and price line, with the optional
 * description underneath spanning the full card width.
 */
@Composable
// 组件说明：商品概览，包含图片、营销标签、持有数量、价格行和可选描述
private fun ShopGoodsPreviewHero(
    item: ShopItem,
    vipActive: Boolean,
    description: String? = null
) {
    // Clipping before the background rounds the gradient's corners. The border is drawn with the
    // same 22dp shape so it follows the clipped edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(
                Brush.horizontalGradient(
                    listOf(
                        Color(0xFFFFF0C8),
                        Color.White.copy(alpha = 0.74f)
                    )
                )
            )
            .border(1.dp, ShopLine.copy(alpha = 0.72f), RoundedCornerShape(22.dp))
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A blank URL skips the network load and shows the bundled placeholder at the same
            // 72dp size.
            if (item.imageUrl.isNotBlank()) {
                // The same 72dp size and Fit scaling are used in both branches, so the text column
                // starts at the same x offset with or without a real image.
                TownAsyncImage(
                    url = item.imageUrl,
                    contentDescription = item.name,
                    modifier = Modifier.size(72.dp),
                    contentScale = ContentScale.Fit
                )
            } else {
                Image(
                    painter = painterResource(Res.drawable.placeholder_64),
                    contentDescription = item.name,
                    modifier = Modifier.size(72.dp),
                    contentScale = ContentScale.Fit
                )
            }
            // The image is 72dp and this gap is 10dp, so the text column starts 82dp into the row,
            // after the card's 8dp inner padding.
            Spacer(modifier = Modifier.width(10.dp))
            // weight(1f) gives this column all the width left after the image and gap, which
            // bounds the tag strip's scroll viewport and the price line.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The tags scroll sideways instead of wrapping, so a long tag list does not push
                // the price line down. The owned-count tag always comes last.
                Row(
                    modifier = Modifier
                        .horizontalScroll(rememberScrollState()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Tags appear in list order. Their colour fields are passed as raw strings and
                    // parsed only inside the chip.
                    item.marketingTags.forEach { tag ->
                        ShopGoodsPreviewChip(
                            text = tag.label,
                            colorToken = tag.color,
                            textColorToken = tag.textColor
                        )
                    }
                    // The count is formatted here, so an owned quantity of 3 shows as "×3". The
                    // tag is always present, even when the quantity is 0.
                    InventoryCountTag(
                        countText = "×${item.currentOwnedQuantity}",
                        label = "当前拥有"
                    )
                }
                // vipActive arrives already computed by the dialog, so the price line only styles
                // the prices and never checks the VIP level itself.
                ShopGoodsPreviewPriceLine(
                    item = item,
                    vipActive = vipActive
                )
            }
        }
        // A null or blank description draws nothing. Otherwise it is cut to 2 lines.
        description?.takeIf { it.isNotBlank() }?.let { text ->
            Text(
                text = text,
                modifier = Modifier.padding(start = 6.dp),
                color = ShopText.copy(alpha = 0.72f),
                style = MaterialTheme.typography.bodySmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Shows the base price, plus the VIP price when the item is paid in Yuanbao and has one. vipActive
 * only changes how the two prices are styled.
 */
@Composable
// 组件说明：价格行，VIP 价生效时原价划线弱化
private fun ShopGoodsPreviewPriceLine(
    item: ShopItem,
    vipActive: Boolean
) {
    // Under Yuanbao a VIP price can be shown next to this one, so the label reads "原价". Other pay
    // tabs read "售价".
    val priceLabel = if (item.payTab == ShopPayTab.Yuanbao) "原价" else "售价"
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The string joins label, price and pay-tab label with no spaces. With originalPrice 30
        // under Yuanbao it reads "原价:30" followed by the tab's label. fill = false lets it take
        // only the width it needs and ellipsize once the row runs short.
        Text(
            text = "$priceLabel:${item.originalPrice}${item.payTab.label}",
            modifier = Modifier.weight(1f, fill = false),
            color = ShopBrownDark.copy(alpha = if (vipActive) 0.48f else 0.74f),
            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
            textDecoration = if (vipActive) TextDecoration.LineThrough else TextDecoration.None,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Copying the property into a local val lets the null check below smart-cast it for the
        // string template.
        val vipPrice = item.vipPrice
        // The VIP price is shown whenever it exists under Yuanbao, even at VIP level 0. In that
        // case it is dimmed rather than highlighted.
        if (vipPrice != null && item.payTab == ShopPayTab.Yuanbao) {
            // weight(1f) gives the VIP text whatever the base price text leaves, so a long base
            // price squeezes this one into its ellipsis first.
            Text(
                text = "VIP:$vipPrice${item.payTab.label}",
                modifier = Modifier.weight(1f),
                color = if (vipActive) ShopVipRed else ShopBrownDark.copy(alpha = 0.66f),
                style = MaterialTheme.typography.labelMedium.copy(
                    fontWeight = if (vipActive) FontWeight.Black else FontWeight.SemiBold
                ),
                textAlign = TextAlign.Start,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Used only for the non-gift description, with a one-line title above body text.
 */
@Composable
// 组件说明：带标题的信息面板
private fun ShopGoodsPreviewInfoBlock(
    title: String,
    text: String
) {
    // Same clip, background and border order as the hero card, so the translucent white fill stays
    // inside the rounded PanelShape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(PanelShape)
            .background(Color.White.copy(alpha = 0.72f))
            .border(1.dp, ShopLine.copy(alpha = 0.58f), PanelShape)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = ShopBrown,
            style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.ExtraBold),
            maxLines = 1
        )
        // No maxLines here, so a long description is shown in full. The dialog's 260dp scroll area
        // is what keeps it from growing the dialog.
        Text(
            text = text,
            color = ShopText.copy(alpha = 0.84f),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Shows either the fallback notice or the item rows under a fixed title. The same panel shape and
 * border as the info block keep the two body styles looking alike.
 */
@Composable
// 组件说明：礼包内容面板，列表为空时展示兜底文案
private fun ShopGiftPackContentBlock(
    items: List<ShopGiftPackItemText>,
    fallbackText: String
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(PanelShape)
            .background(
                Brush.horizontalGradient(
                    listOf(
                        Color(0xFFFFF8E6),
                        Color.White.copy(alpha = 0.76f)
                    )
                )
            )
            .border(1.dp, ShopLine.copy(alpha = 0.58f), PanelShape)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "礼包内容",
            color = ShopBrown,
            style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.ExtraBold),
            maxLines = 1
        )
        // The Column uses Arrangement.Top with no spacing, so this Spacer alone sets the 8dp gap
        // between the title and the content.
        Spacer(modifier = Modifier.height(8.dp))
        // An empty list shows a single text line, and the ifBlank means an empty or whitespace
        // fallbackText falls back to the built-in notice.
        if (items.isEmpty()) {
            Text(
                text = fallbackText.ifBlank { "礼包内容以购买后实际到账为准" },
                color = ShopText.copy(alpha = 0.84f),
                style = MaterialTheme.typography.bodyMedium
            )
        } else {
            // 超过 6 项时限制高度并允许滚动
            val needScroll = items.size > 6
            // The state is remembered even when unused, so the scroll position survives the list
            // crossing the 6-item threshold.
            val innerScrollState = rememberScrollState()
            // This inner list sits inside the dialog's vertically scrolling body, whose children
            // are measured with unbounded height. The 200dp cap is applied before the inner
            // verticalScroll so that scroll gets a finite height. With 6 or fewer items no scroll
            // is added and the rows simply stack.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(if (needScroll) Modifier.heightIn(max = 200.dp) else Modifier)
                    .then(if (needScroll) Modifier.verticalScroll(innerScrollState) else Modifier),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Rows keep the list's order with 8dp between them. Seven items therefore already
                // trigger the 200dp cap above.
                items.forEach { item ->
                    ShopGiftPackItemRow(item = item)
                }
            }
        }
    }
}

/**
 * Draws a small orange dot, then the item name and its count text on one line.
 */
@Composable
// 组件说明：礼包中的单个物品行，显示名称与数量
private fun ShopGiftPackItemRow(item: ShopGiftPackItemText) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The 6dp dot is filled in circle shape at 35% of the deep orange. It is decoration only
        // and carries no content description.
        Box(
            modifier = Modifier
                .size(6.dp)
                .background(
                    color = ShopOrangeDeep.copy(alpha = 0.35f),
                    shape = CircleShape
                )
        )
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) makes the name-and-count row use all the width after the dot and its 8dp gap.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The count text has no weight, so the Row measures it first. The name then gets only
            // the leftover width and ellipsizes, which keeps the count visible for long names.
            Text(
                text = item.name,
                modifier = Modifier.weight(1f, fill = false),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = ShopText.copy(alpha = 0.90f),
                    fontWeight = FontWeight.SemiBold
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.width(6.dp))
            // countText is shown exactly as given, with no formatting applied here.
            Text(
                text = item.countText,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = ShopBrownDark.copy(alpha = 0.86f),
                    fontWeight = FontWeight.ExtraBold
                ),
                maxLines = 1
            )
        }
    }
}

/**
 * Draws one marketing tag as a pill. The background and text colours each come from their own
 * optional token, and either one can fall back independently.
 */
@Composable
// 组件说明：营销标签，颜色取自十六进制色值，解析失败时使用默认色
private fun ShopGoodsPreviewChip(
    text: String,
    colorToken: String? = null,
    textColorToken: String? = null
) {
    // The parse is cached per token and reruns only when the token changes. A null or unparseable
    // token leaves the value null, and the default colour below is used.
    val chipColor = remember(colorToken) { colorToken?.let { parseHexColor(it) } }
    // Parsed the same way as the background token, so a bad text token alone keeps the custom
    // background and uses the default text colour.
    val contentColor = remember(textColorToken) { textColorToken?.let { parseHexColor(it) } }
    // A 999dp corner radius is far larger than the chip's height, so the ends round fully into a
    // pill at any text length.
    Surface(
        shape = RoundedCornerShape(999.dp),
        color = chipColor ?: Color.White.copy(alpha = 0.82f)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 9.dp, vertical = 4.dp),
            color = contentColor ?: ShopBrownDark.copy(alpha = 0.78f),
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.ExtraBold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

// 支持 "#"、"0x"、"0X" 前缀的 6 位 RGB 或 8 位 ARGB 色值
private fun parseHexColor(token: String): Color? {
    // The prefixes are stripped in order: "#", then "0x", then "0X".
    val normalized = token.removePrefix("#").removePrefix("0x").removePrefix("0X")
    // Only 6 or 8 hex digits are accepted; a 6-digit value gets an "FF" alpha prefix so it is
    // fully opaque, e.g. "#FF8800" becomes "FFFF8800", read as 0xFFFF8800 (ARGB). Any other length
    // returns null.
    val argb = when (normalized.length) {
        // Prefix stripping runs before this length check, so "#0x1A2B3C" also ends up as the six
        // digits "1A2B3C" and becomes "FF1A2B3C".
        6 -> "FF$normalized"
        // Eight digits are used as given with alpha first, so "80FFFFFF" is white at about half
        // opacity (0x80 is 128 of 255).
        8 -> normalized
        else -> return null
    }
    // Non-hex text yields null instead of throwing, so the chip falls back to its default colours.
    val value = argb.toLongOrNull(16) ?: return null
    // Color(Long) reads the low 32 bits as ARGB, so the 8-digit form is alpha first, not last.
    return Color(value)
}

/**
 * Filled deep-orange button used for the buy action. Height and shape match the secondary button,
 * so the two line up in the shared row.
 */
@Composable
// 组件说明：主操作按钮
private fun ShopGoodsPreviewPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first and the fixed 46dp height is added after it, so weight(1f)
    // from the dialog still sets the width.
    Button(
        onClick = onClick,
        modifier = modifier.height(46.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = ShopOrangeDeep),
        contentPadding = PaddingValues(horizontal = 12.dp)
    ) {
        // White text is set directly rather than through the button's content colour. One line
        // with no overflow setting means a long label is clipped at the button edge.
        Text(
            text = text,
            color = Color.White,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1
        )
    }
}

/**
 * Outlined, lighter counterpart to the primary button, used for cancel with the same height, shape
 * and padding.
 */
@Composable
// 组件说明：次要操作按钮
private fun ShopGoodsPreviewSecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The container is 70% white, so some of the dialog gradient shows through. The border uses
    // the stronger line colour at 65% alpha.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(46.dp),
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(1.dp, ShopLineStrong.copy(alpha = 0.65f)),
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = ShopBrownDark,
            containerColor = Color.White.copy(alpha = 0.70f)
        ),
        contentPadding = PaddingValues(horizontal = 12.dp)
    ) {
        // No colour is given here, so the text takes the button's ShopBrownDark content colour.
        Text(
            text = text,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1
        )
    }
}
