/*
 * Renders the warehouse page from a WarehouseUiState and sends user gestures back through
 * WarehouseActions, so the screen keeps no business state of its own. WarehouseScreen reports
 * entry and exit through onEnter and onLeave, derives a clamped page count and current page, and
 * passes them with the state to WarehouseScreenContent. That function emits a header, tab rows,
 * one of a loading, empty or list view, pagination and a feature grid into a custom measure
 * policy. Each list entry becomes either a kitchenware row (icon, quality title, rating, gems,
 * attribute total) or a generic goods row whose action pill discards, previews or opens details
 * depending on expiry and action type.
 */
package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions
import com.dorbevan.tastytown.ui.warehouse.state.WarehouseUiState
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSummary
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseTab
import kotlin.math.max
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareRating
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.kitchenwareQualityColor
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseKitchenware
import org.jetbrains.compose.resources.painterResource
import com.dorbevan.tastytown.ui.home.shared.ratingColor
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseKitchenwareGem
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.layout.Layout
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.sections.TownFeatureGridSection
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsActionType
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsDialogStyle
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsDisplayType
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.ui.graphics.SolidColor
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSubTab
import androidx.compose.ui.unit.Dp
import androidx.compose.material3.TextButton
import com.dorbevan.tastytown.resources.ui_time_active
import com.dorbevan.tastytown.resources.ui_time_expired
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoods
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import org.jetbrains.compose.resources.DrawableResource

/**
 * Corner radius shared by the summary card, the main tab row container and the empty-state box, so
 * changing it restyles all three together.
 */
private val CardRadius = 22.dp

/**
 * An oversized radius: RoundedCornerShape caps each corner at half the shorter side, so any height
 * gets fully rounded pill ends. The action pill and the page buttons use it.
 */
internal val PillRadius = 999.dp
/**
 * Gold used both as the fill of the selected sub tab and as the text colour of unselected sub
 * tabs.
 */
private val FavoriteGold = Color(0xFFC99A2E)
/**
 * Text colour of unselected main tabs; selected tabs switch to white on the teal gradient.
 */
private val PrimaryOrangeText = Color(0xFFC8641E)

/** One category's name and file count, with the chip's colours. */
private data class CategoryFileStat(
    val categoryName: String,
    val fileCount: Int,
    val bgColor: Color,
    val nameColor: Color,
    val countColor: Color,
)
/**
 * Name colour of expired goods rows in WarehouseGoodsRow; unexpired rows use the theme's
 * onSurface.
 */
private val ExpiredTextColor = Color(0xFFC04D3F)

/**
 * Entry composable: wires the lifecycle callbacks and back handling, derives the paging values,
 * then hands all body content below the top bar to WarehouseScreenContent.
 */
@Composable
fun WarehouseScreen(
    state: WarehouseUiState,
    actions: WarehouseActions
) {
    // Keyed on Unit, so onEnter runs once each time the screen enters composition, not on every
    // recomposition or state change.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    // Paired with the launch above: onLeave fires from the disposal hook when the screen leaves
    // composition, so each onEnter is matched by one onLeave.
    DisposableEffect(Unit) {
        WarehouseScreenOnDispose(actions)
    }

    val c = MaterialTheme.colorScheme
    // Remembered without keys, so the gradient is built on first composition and keeps the
    // background colour read at that time.
    val pageBg = remember {
        Brush.verticalGradient(
            colors = listOf(Color(0xFFEFF6F6), Color(0xFFF7F5EF), c.background)
        )
    }

    // Back always navigates up and reports the event as handled.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    val totalItems = state.warehouseGoodsTotal
    // Page size is floored at 1 so the division below can never divide by zero, even if the state
    // carries 0 or a negative size.
    val pageSize = state.warehousePageSize.coerceAtLeast(1)
    // Ceiling division for the page count, with at least one page. For example, 25 items at size
    // 10 give (24 / 10) + 1 = 3 and exactly 10 items give (9 / 10) + 1 = 1, while a total of 0 or
    // below gives 1.
    val totalPages = if (totalItems <= 0) 1 else ((totalItems - 1) / pageSize.coerceAtLeast(1)) + 1
    // Keeps the displayed page inside 1..totalPages. With 3 pages, a stored page of 5 shows as 3
    // and 0 shows as 1, so the pagination buttons never see an out-of-range page.
    val currentPage = state.warehouseCurrentPage.coerceIn(1, totalPages)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(pageBg)
    ) {
        Column(Modifier.fillMaxSize()) {
            // Top bar tint that fades to transparent, so the page gradient shows through below it;
            // remembered once because it uses only constants.
            val topBrush = remember {
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF2D5B5A).copy(alpha = 0.18f),
                        Color(0xFF4AA39E).copy(alpha = 0.10f),
                        Color(0xFFFFC46B).copy(alpha = 0.06f),
                        Color.Transparent
                    )
                )
            }

            // The toolbar back button calls the same onNavigateUp as the system back handler, so
            // both paths leave the screen the same way.
            CommonTopBar(
                title = "仓库",
                onBackClick = { actions.onNavigateUp() },
                showBottomDivider = false,
                backgroundBrush = topBrush
            )

            // Top spacing and bottom padding for the measure policy; they are passed as raw Float
            // values and turned back into dp inside WarehouseScreenContent.
            val contentTop = 0.dp
            val contentBottom = 16.dp

            // Required because WarehouseScreenContent is an extension on BoxWithConstraintsScope
            // and hands that scope to its measure policy.
            BoxWithConstraints(Modifier.fillMaxSize()) {
                WarehouseScreenContent(
                    spacing = contentTop.value,
                    bottomPadding = contentBottom.value,
                    state = state,
                    totalItems = totalItems,
                    pageSize = pageSize,
                    actions = actions,
                    currentPage = currentPage,
                    totalPages = totalPages
                )
            }
        }
    }
}

/**
 * Dark teal card with a title, an expand button, a usage bar and a used / capacity caption.
 */
@Composable
private fun WarehouseSummaryCard(summary: WarehouseSummary, onExpand: () -> Unit) {
    MaterialTheme.colorScheme
    // Negative counts are clamped to zero before both the bar and the caption use them.
    val used = max(0, summary.used)
    val capacity = max(0, summary.capacity)
    // The divisor is at least 1, so a zero capacity cannot divide by zero. Used 30 with capacity 0
    // gives 30 / 1, which is coerced to a full bar, while 45 of 60 gives 0.75.
    val capForProgress = max(1, capacity)
    val fraction = (used.toFloat() / capForProgress).coerceIn(0f, 1f)

    val cardBrush = remember {
        Brush.verticalGradient(
            listOf(
                Color(0xFF173A3A).copy(alpha = 0.92f),
                Color(0xFF245A59).copy(alpha = 0.92f),
                Color(0xFF2E6C67).copy(alpha = 0.9f)
            )
        )
    }

    // A transparent container lets the gradient drawn on the inner Column be the card's only fill.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    ) {
        Column(
            modifier = Modifier.background(cardBrush).padding(14.dp)
        ) {
            // Title + expand button
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Warehouse", fontWeight = FontWeight.Bold, fontSize = 20.sp, color = Color.White)
                Spacer(Modifier.weight(1f))
                // The whole pill is the tap target for onExpand, which the caller wires to goods
                // selection for warehouse expansion.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White.copy(alpha = 0.15f))
                        .clickable(onClick = onExpand)
                        .padding(horizontal = 10.dp, vertical = 6.dp)
                ) { Text("+ Expand", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold) }
            }
            Spacer(Modifier.height(10.dp))
            // Progress line
            val thickness = 16.dp
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(thickness)
                    .clip(RoundedCornerShape(100.dp))
                    .background(Color.White.copy(alpha = 0.25f))
            ) {
                // The fill width is the clamped fraction of the track, so a fraction of 0 draws no
                // visible fill and 1 fills the whole track.
                Box(
                    Modifier
                        .fillMaxWidth(fraction = fraction)
                        .height(thickness)
                        .clip(RoundedCornerShape(100.dp))
                        .background(
                            Brush.horizontalGradient(
                                listOf(Color(0xFF2AD27A), Color(0xFFB7FFD3))
                            )
                        )
                )
            }
            Spacer(Modifier.height(6.dp))
            // usage text
            Text("$used / ${capacity}", color = Color.White, fontSize = 13.sp)
        }
    }
}

/**
 * Horizontally scrolling main tab strip on a rounded translucent card.
 */
@Composable
private fun WarehouseTabRow(
    tabs: List<WarehouseTab>,
    current: WarehouseTab,
    onSelect: (WarehouseTab) -> Unit
) {
    val bg = Color.White.copy(alpha = 0.72f)
    // Rebuilt on each composition and shared by whichever tab item is selected.
    val selectedBg = Brush.horizontalGradient(
        listOf(
            Color(0xFF2D5B5A).copy(alpha = 0.92f),
            Color(0xFF4AA39E).copy(alpha = 0.92f)
        )
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(CardRadius))
            .background(bg)
            .padding(horizontal = 6.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        LazyRow(
            contentPadding = PaddingValues(0.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Keys come from tab codes, and LazyRow requires unique keys, so two tabs with the
            // same code would fail at runtime. A tab counts as selected when it equals current
            // under ==.
            items(tabs, key = { it.code }) { tab -> WarehouseTabItem(tab, tab == current, selectedBg, onSelect) }
        }

        // transparent overlay over the row
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(RoundedCornerShape(CardRadius))
                .background(Color.Transparent)
                .padding(0.dp)
        )
    }
}

// One kitchenware entry of the warehouse list: icon on the left, then the quality-coloured title,
// the rating tag, up to three gem slots and the total attribute points.
@Composable
private fun WarehouseKitchenwareRow(
    kitchenware: WarehouseKitchenware,
    iconUrl: String,
    isLast: Boolean,
    onClick: () -> Unit,
) {
    val rowShape = RoundedCornerShape(16.dp)
    val cardBg = Color.White.copy(alpha = 0.70f)
    val cardStroke = Color.Black.copy(alpha = 0.06f)

    // Width reserved for the icon; the text Row's start padding adds 2dp to it so the text never
    // overlaps the icon area.
    val leftIconBoxWidth = 56.dp

    // A blank quality falls back to a label built from the order number, so qualityOrder 3 yields
    // 品质3. That text also picks the accent colour.
    val qualityText = kitchenware.quality.ifBlank { "品质${kitchenware.qualityOrder}" }
    val qualityAccent = kitchenwareQualityColor(qualityText).copy(alpha = 0.96f)

    // Recomputed only when one of its keys changes. A quality Rare, name Pot and level 5 give
    // Rare·Pot(5级), with only Rare coloured and extra bold.
    val titleAnnotated = remember(qualityText, kitchenware.name, kitchenware.level, qualityAccent) {
        buildAnnotatedString {
            withStyle(SpanStyle(color = qualityAccent, fontWeight = FontWeight.ExtraBold)) {
                append(qualityText)
            }
            append("·")
            append("${kitchenware.name}(${kitchenware.level}级)")
        }
    }

    // Match the rating by label or enum name; unknown labels fall back to D.
    val rating = remember(kitchenware.ratingLabel) {
        // Compares the label with the enum constant names exactly, case included; a null or
        // unmatched label yields D.
        KitchenwareRating.entries.firstOrNull { it.name == kitchenware.ratingLabel }
            ?: KitchenwareRating.D
    }

    // At most three gems are shown, and the slot group and its spacer are skipped when the list is
    // empty.
    val gemTop3 = kitchenware.gems.take(3)
    // Remembered so the same interaction source survives recomposition of the row.
    val interactionSource = remember { MutableInteractionSource() }

    // indication null removes the ripple, while Role.Button still announces the row as a button to
    // accessibility services. The last row drops its 8dp bottom gap.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = if (isLast) 0.dp else 8.dp)
            .heightIn(min = 64.dp)
            .clip(rowShape)
            .background(cardBg)
            .border(1.dp, cardStroke, rowShape)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = { onClick() },
            ),
    ) {
        // matchParentSize sizes this layer to the row after the row is measured, so the icon
        // column follows the row's height without adding to it.
        Box(modifier = Modifier.matchParentSize()) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(leftIconBoxWidth),
                contentAlignment = Alignment.Center,
            ) {
                // Blank URLs skip the network load entirely; otherwise the same placeholder
                // drawable covers both the loading and the error state.
                if (iconUrl.isNotBlank()) {
                    val placeholder = painterResource(Res.drawable.placeholder_64)
                    TownAsyncImage(
                        url = iconUrl,
                        contentDescription = kitchenware.name,
                        modifier = Modifier.size(52.dp),
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = placeholder,
                    )
                } else {
                    Image(
                        painter = painterResource(Res.drawable.placeholder_64),
                        contentDescription = kitchenware.name,
                        modifier = Modifier.size(52.dp),
                    )
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = leftIconBoxWidth + 2.dp, top = 6.dp, end = 10.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = titleAnnotated,
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                }

                Spacer(modifier = Modifier.height(2.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    WarehouseRatingTagClean(rating = rating)

                    if (gemTop3.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(8.dp))
                        WarehouseGemSlots(gems = gemTop3)
                    }

                    Spacer(modifier = Modifier.width(10.dp))
                    // Always shown, even when the point total is zero.
                    WarehouseTotalAttrPill(points = kitchenware.totalAttrPoints)

                }
            }
        }
    }
}

/**
 * Small rounded tag that shows the rating's enum name, coloured by ratingColor.
 */
@Composable
private fun WarehouseRatingTagClean(rating: KitchenwareRating) {
  val shape = RoundedCornerShape(9.dp)
  // The result of ratingColor is destructured in order into the background, border and text
  // colours used below.
  val (bg, border, fg) = ratingColor(rating)

  Text(
    text = rating.name,
    modifier =
      Modifier.clip(shape)
        .background(bg)
        .border(1.dp, border, shape)
        .padding(horizontal = 9.dp, vertical = 5.dp),
    style = MaterialTheme.typography.bodySmall,
    fontWeight = FontWeight.ExtraBold,
    color = fg
  )
}

/**
 * Row of gem icons spaced 4dp apart.
 */
@Composable
private fun WarehouseGemSlots(
  gems: List<WarehouseKitchenwareGem>,
  modifier: Modifier = Modifier,
) {
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(4.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // Caps the list at three again, so any caller, not only the kitchenware row, shows at most
    // three gems.
    gems.take(3).forEach { gem -> WarehouseGemIconLarge(gem) }
  }
}

/**
 * Fixed 24dp cell around a 22dp icon, so loading or missing icons keep the spacing of the slot row
 * stable.
 */
@Composable
private fun WarehouseGemIconLarge(gem: WarehouseKitchenwareGem) {
  val box = 24.dp
  val icon = 22.dp

  Box(
    modifier = Modifier.size(box),
    contentAlignment = Alignment.Center
  ) {
    if (gem.iconUrl.isNotBlank()) {
      TownAsyncImage(
        url = gem.iconUrl,
        contentDescription = null,
        modifier = Modifier.size(icon),
        error = painterResource(Res.drawable.placeholder_64),
        placeholder = painterResource(Res.drawable.placeholder_64),
      )
    } else {
      Image(
        painter = painterResource(Res.drawable.placeholder_64),
        contentDescription = null,
        modifier = Modifier.size(icon),
      )
    }
  }
}

/**
 * Muted pill that prints the total attribute points as given, including zero or negative values.
 */
@Composable
private fun WarehouseTotalAttrPill(points: Int) {
  val shape = RoundedCornerShape(12.dp)
  val bg = Color.Black.copy(alpha = 0.03f)
  val border = Color.Black.copy(alpha = 0.06f)
  val fg = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f)

  Text(
    text = "总属性点:$points",
    modifier =
      Modifier.clip(shape)
        .background(bg)
        .border(1.dp, border, shape)
        .padding(horizontal = 10.dp, vertical = 6.dp),
    style = MaterialTheme.typography.bodySmall,
    fontWeight = FontWeight.Bold,
    color = fg
  )
}

// Scrolling body of the warehouse screen: summary, tabs, goods list, pagination and feature grid,
// laid out by a measure policy that depends on the surrounding constraints.
@Composable
private fun BoxWithConstraintsScope.WarehouseScreenContent(
    spacing: Float,
    bottomPadding: Float,
    state: WarehouseUiState,
    totalItems: Int,
    pageSize: Int,
    actions: WarehouseActions,
    currentPage: Int,
    totalPages: Int,
) {
    // Children are emitted in a fixed order: header, tabs, optional sub tabs, then one of the
    // loader, the empty card or the list with optional pagination, then the feature grid. The
    // policy therefore receives four to six children, and the feature grid is always the last one.
    Layout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .verticalScroll(rememberScrollState()),
        measurePolicy = remember(this@WarehouseScreenContent) {
            // The policy is kept for as long as the same scope instance is supplied; spacing and
            // bottom padding are converted back from Float to dp here.
            PinnedLastColumnMeasurePolicy(spacing.dp, bottomPadding.dp, this@WarehouseScreenContent)
        },
        content = {
            /* Header Content */
            Column {
                Spacer(modifier = Modifier.height(10.dp))
                WarehouseSummaryCard(
                    summary = state.warehouseSummary,
                    onExpand = remember(actions) { { actions.openGoodsSelect("WAREHOUSE_EXPANSION") } }
                )
                Spacer(modifier = Modifier.height(12.dp))
            }

            /* Tabs Content */
            Column {
                WarehouseTabRow(
                    tabs = state.warehouseTabs,
                    current = state.warehouseCurrentTab,
                    onSelect = remember(actions) { actions::selectWarehouseTab }
                )
                Spacer(modifier = Modifier.height(10.dp))
            }

            /* Sub Tabs Content */
            if (state.warehouseSubTabs.isNotEmpty()) {
                // The sub tab strip and its spacer are left out when there are no sub tabs, which
                // also removes this child from the layout.
                Column {
                    WarehouseSubTabRow(
                        tabs = state.warehouseSubTabs,
                        current = state.warehouseCurrentSubTab,
                        onSelect = remember(actions) { actions::selectWarehouseSubTab }
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                }
            }

            if (state.warehouseLoading) {
                // Loading takes precedence over both the empty and the list state, even if goods
                // from a previous load are still in the state.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 18.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            } else if (totalItems == 0) {
                // Emptiness is judged by the total count, not by the list. A non-null
                // warehouseError replaces the default description.
                WarehouseEmptyState(
                    title = "这里还空着呢",
                    desc = state.warehouseError ?: "当前分类下暂无物品。",
                )
            } else {
                Column {
                    // An entry is drawn as a kitchenware row only when it is marked KITCHENWARE
                    // and carries a kitchenware object. Anything else, including a KITCHENWARE
                    // entry without one, falls through to the generic goods row.
                    state.warehouseGoods.forEachIndexed { index, goods ->
                        val kitchenware = goods.kitchenware
                        if (goods.displayType == WarehouseGoodsDisplayType.KITCHENWARE && kitchenware != null) {
                            val isLast = index == state.warehouseGoods.lastIndex
                            val iconUrl = goods.iconUrl
                            WarehouseKitchenwareRow(
                                kitchenware = kitchenware,
                                iconUrl = iconUrl,
                                isLast = isLast,
                                onClick = remember(kitchenware, actions) { 
                                    { 
                                        // Ids of zero or below are ignored, so tapping such a row
                                        // does not navigate.
                                        if (kitchenware.kitchenwareId > 0L) {
                                            actions.navigateTo(Screen.MyKitchenwareDetail(kitchenware.kitchenwareId))
                                        }
                                    }
                                }
                            )
                            // Acts as continue, skipping the generic goods row for this entry.
                            return@forEachIndexed
                        }
                        val isLast = index == state.warehouseGoods.lastIndex
                        WarehouseGoodsRow(
                            goods = goods,
                            isLast = isLast,
                            onClick = remember(goods, actions) { { actions.openGoodsDetail(goods.userGoodsId) } },
                            onAction = remember(goods, actions) {
                                {
                                    // The order of the checks matters. Expired goods are always
                                    // discarded, even if usable. USE goods open the use preview
                                    // unless their dialog style is GiftPack; GiftPack goods and
                                    // every other case go to details.
                                    when {
                                        goods.expired -> actions.discardExpired(goods.userGoodsId)
                                        goods.action.type == WarehouseGoodsActionType.USE && goods.dialogStyle != WarehouseGoodsDialogStyle.GiftPack ->
                                            actions.openUsePreview(goods.userGoodsId)
                                        else -> actions.openGoodsDetail(goods.userGoodsId)
                                    }
                                }
                            },
                        )
                    }
                }

                // The bar appears only when there is more than one page: 10 items at size 10 hide
                // it, and 11 show it with 2 pages.
                if (totalItems > pageSize) {
                    Column {
                        Spacer(modifier = Modifier.height(10.dp))
                        WarehousePaginationBar(
                            current = currentPage,
                            total = totalPages,
                            onFirst = remember(actions) { WarehouseFirstPageFunction(actions) },
                            onPrev = remember(actions) { actions::warehousePrevPage },
                            onNext = remember(actions) { actions::warehouseNextPage },
                            onLast = remember(actions) { actions::warehouseLastPage },
                        )
                    }
                }
            }

            /* Feature Grid Content */
            Column {
                Spacer(modifier = Modifier.height(16.dp))
                // The feature grid gets the same actions object, so its navigation also goes
                // through WarehouseActions.
                TownFeatureGridSection(
                    actions = actions,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    )
}

/**
 * Rounded chip that shows a category name and its count in parentheses, using the colours carried
 * by the stat.
 */
@Composable
private fun CategoryStatChip(stat: CategoryFileStat) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = stat.bgColor
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
        ) {
            Text(stat.categoryName, fontSize = 11.sp, color = stat.nameColor)
            Spacer(Modifier.width(4.dp))
            Text("(${stat.fileCount})", fontSize = 11.sp, color = stat.countColor)
        }
    }
}

/**
 * Sub tab strip keyed by code. The tab equal to current gets the solid gold fill.
 */
@Composable
private fun WarehouseSubTabRow(
    tabs: List<WarehouseSubTab>,
    current: WarehouseSubTab,
    onSelect: (WarehouseSubTab) -> Unit
) {
    val selectedBg = FavoriteGold
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        // Sub tabs are keyed by their code
        items(tabs, key = { it.code }) { tab ->
            WarehouseSubTabItem(tab, tab == current, selectedBg, onSelect)
        }
    }
}

@Composable
private fun WarehouseSubTabItem(
    tab: WarehouseSubTab,
    isSelected: Boolean,
    selectedBg: Color,
    onSelect: (WarehouseSubTab) -> Unit
) {
    // The selected colour is wrapped in SolidColor so both branches yield a Brush for the single
    // background call. Unselected tabs get a white gradient that fades from left to right. The hex
    // literals are Long values converted with toInt into ARGB Ints for Color(Int).
    val bg = if (isSelected) SolidColor(selectedBg) else Brush.horizontalGradient(
        listOf(Color(0x99FFFFFF.toInt()), Color(0x59FFFFFF.toInt()))
    )
    val textColor = if (isSelected) Color.White else FavoriteGold
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .clickable { onSelect(tab) }
            .background(bg, RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp, vertical = 6.dp)
    ) {
        Text(tab.label, fontSize = 13.sp, fontWeight = FontWeight.Medium, color = textColor)
    }
}

/**
 * Main tab chip: teal gradient with white text when selected, translucent white gradient with
 * orange text otherwise. A tap reports the tab through onSelect.
 */
@Composable
private fun WarehouseTabItem(
    tab: WarehouseTab,
    isSelected: Boolean,
    selectedBg: Brush,
    onSelect: (WarehouseTab) -> Unit
) {
    val bg = if (isSelected) selectedBg else Brush.horizontalGradient(
        listOf(Color(0x99FFFFFF.toInt()), Color(0x59FFFFFF.toInt()))
    )
    val textColor = if (isSelected) Color.White else PrimaryOrangeText
    // clickable comes before background and padding, so the whole padded chip is the touch target.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .clickable { onSelect(tab) }
            .background(bg, RoundedCornerShape(16.dp))
            .padding(horizontal = 16.dp, vertical = 6.dp)
    ) {
        Text(tab.label, fontSize = 13.sp, fontWeight = FontWeight.Medium, color = textColor)
    }
}

/**
 * Rounded translucent card with a bold title above a softer, left-aligned description line.
 */
@Composable
private fun WarehouseEmptyState(
    title: String,
    desc: String,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp)
            .clip(RoundedCornerShape(CardRadius))
            .background(Color.White.copy(alpha = 0.7f))
            .padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = title,
                color = Color(0xFF244240),
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.ExtraBold),
            )
            Spacer(Modifier.height(6.dp))
            Text(text = desc, color = Color(0xFF244240).copy(alpha = 0.8f), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * Resolves the text colour, expiry icon, button label and enabled state for one generic goods
 * entry, then draws them through WarehouseGoodsRowContent inside a bordered rounded surface.
 */
@Composable
private fun WarehouseGoodsRow(
    goods: WarehouseGoods,
    isLast: Boolean,
    onClick: () -> Unit = {},
    onAction: () -> Unit = {},
) {
    val colors = MaterialTheme.colorScheme
    val isExpired = goods.expired
    val itemTextColor = when {
        isExpired -> ExpiredTextColor
        else -> colors.onSurface
    }
    // The icon appears only for goods that have an expiry time. Whether they count as expired
    // comes from the expired flag, not from comparing expireAt with the clock.
    val expirationIcon = when {
        goods.expireAt == null -> null
        isExpired -> Res.drawable.ui_time_expired
        else -> Res.drawable.ui_time_active
    }
    // A USE item with a count of zero cannot be used, and its pill stays disabled unless the item
    // has expired.
    val canUse = goods.action.type == WarehouseGoodsActionType.USE && goods.count > 0L
    val isViewOnly = goods.action.type == WarehouseGoodsActionType.NONE
    // Expired items show 丢弃 whatever their action, USE items show their own label or 使用 when it is
    // null, and all others show 查看. A non-null blank label hides the button, because the content
    // skips blank text.
    val actionText = when {
        isExpired -> "丢弃"
        goods.action.type == WarehouseGoodsActionType.USE -> goods.action.label ?: "使用"
        else -> "查看"
    }

    val rowShape = RoundedCornerShape(14.dp)
    val rowContainerColor = Color.White.copy(alpha = 0.78f)
    val rowBorderColor = Color(0xFF173A3A).copy(alpha = 0.10f)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = if (isLast) 0.dp else 8.dp)
            .clip(rowShape),
        shape = rowShape,
        color = rowContainerColor,
        border = BorderStroke(1.dp, rowBorderColor),
    ) {
        WarehouseGoodsRowContent(goods, actionText, expirationIcon, canUse, isExpired, isViewOnly, itemTextColor, onClick, onAction)
    }
}

/**
 * Rounded action pill whose colours and enabled state depend on whether it is expired, active or
 * neither.
 */
@Composable
private fun WarehouseActionPillButton(
    text: String,
    active: Boolean,
    isExpired: Boolean = false,
    onClick: () -> Unit
) {
    // Expired takes precedence over active: expired pills use the first fill at 0.18 alpha, active
    // ones the second at 0.68, and inactive ones the third at 0.10.
    val container = when {
        isExpired -> Color(0xFF9CA3AF)
        active -> Color(0xFFFFC46B)
        else -> Color(0xFF2D5B5A)
    }.copy(alpha = if (isExpired) 0.18f else if (active) 0.68f else 0.10f)
    // Active and inactive pills share one text colour; only expired pills get a distinct one.
    val content = when {
        isExpired -> Color(0xFF6B7280)
        active -> Color(0xFF1F2937)
        else -> Color(0xFF1F2937)
    }
    // Clicks fire only when active or expired, and with indication null no ripple or press
    // feedback is drawn.
    Box(
        modifier = Modifier
            .height(32.dp)
            .widthIn(min = 52.dp)
            .clip(RoundedCornerShape(PillRadius))
            .background(container)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = active || isExpired,
                role = Role.Button,
                onClick = { onClick() }
            )
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = content, maxLines = 1, style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold))
    }
}

// Pagination bar: first/previous buttons, the page indicator, next/last buttons and a footer note.
@Composable
private fun WarehousePaginationBar(
    current: Int,
    total: Int,
    onFirst: () -> Unit,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onLast: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Color.White.copy(alpha = 0.72f))
                .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The backward buttons are disabled on page 1 and the forward ones on the last page.
            // With current 1 of 3, only 下一页 and 末页 respond.
            WarehousePageButton("首页", current > 1, onFirst)
            Spacer(Modifier.width(6.dp))
            WarehousePageButton("上一页", current > 1, onPrev)
            Spacer(Modifier.weight(1f))
            // The indicator reads, for example, 第 2 / 3 页 for page 2 of 3.
            Text(
                text = "第 $current / $total 页",
                color = Color(0xFF244240),
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
            )
            Spacer(Modifier.weight(1f))
            WarehousePageButton("下一页", current < total, onNext)
            Spacer(Modifier.width(6.dp))
            WarehousePageButton("末页", current < total, onLast)
        }
        HorizontalDivider(
            modifier = Modifier.padding(top = 6.dp),
            thickness = 0.5.dp,
            color = Color(0xFF173A3A).copy(alpha = 0.12f),
        )
        Text(
            text = "每页 10 条 · 超过 10 条时显示分页",
            modifier = Modifier.padding(top = 4.dp),
            color = Color(0xFF244240).copy(alpha = 0.62f),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Small pill page button. When disabled it dims both fill and text, and clicks do nothing.
 */
@Composable
private fun WarehousePageButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val bg = if (enabled) Color(0xFF2D5B5A).copy(alpha = 0.12f) else Color(0xFF9CA3AF).copy(alpha = 0.14f)
    val fg = if (enabled) Color(0xFF244240) else Color(0xFF244240).copy(alpha = 0.38f)
    // Remembered so press tracking survives recomposition; with indication null no press feedback
    // is drawn.
    val source = remember { MutableInteractionSource() }

    Box(
        modifier = Modifier
            .height(28.dp)
            .clip(RoundedCornerShape(PillRadius))
            .background(bg)
            .clickable(
                interactionSource = source,
                indication = null,
                enabled = enabled,
                onClick = { onClick() }
            )
            .padding(horizontal = 9.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = fg,
            style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
            maxLines = 1
        )
    }
}

// Disposal hook of the warehouse screen's DisposableEffect.
private fun DisposableEffectScope.WarehouseScreenOnDispose(actions: WarehouseActions): DisposableEffectResult =
    onDispose {
        // The only work done on disposal, run when the screen leaves composition.
        actions.onLeave()
    }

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
    // The whole row opens details. The action pill inside handles its own taps, so tapping it
    // triggers onAction instead of onClick.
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
        // Same rule as the kitchenware row: a blank URL shows the local placeholder, and a real
        // URL uses it for both loading and error.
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
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Name and count share the flexible width and are ellipsized on one line, so the
            // expiry icon and the pill are never pushed out. A name Apple with count 3 reads Apple
            // x3.
            Text(
                "${goods.name} x${goods.count}",
                color = itemTextColor,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The content description tells screen readers whether the item has expired.
            expirationIcon?.let { resource ->
                Spacer(Modifier.width(4.dp))
                Image(
                    painter = painterResource(resource),
                    contentDescription = if (isExpired) "已过期" else "有效期内",
                    modifier = Modifier.size(14.dp),
                )
            }
        }
        // The button is omitted when the computed label is blank.
        if (actionText.isNotBlank()) {
            Spacer(Modifier.width(8.dp))
            // Enabled when the item can be used, is view-only or has expired. Other action types
            // and zero-count USE items show a disabled pill.
            WarehouseActionPillButton(
                text = actionText,
                active = canUse || isViewOnly || isExpired,
                isExpired = isExpired,
                onClick = onAction,
            )
        }
    }
}
