/*
 * Renders the cook tab of the specialty screen. The tab shows a two-level filter panel, then one
 * of four bodies: a loading view, a load-error view, an empty hint, or the current page of recipe
 * rows with a pager. A legend explaining the shortage markers follows the empty hint and the
 * recipe list. Every value shown comes from SpecialtyUiState, and every tap goes out through a
 * SpecialtyActions callback, so these composables hold no state of their own and simply recompose
 * when the state changes. Each row maps its cookStatus to a button style and its shortageMark
 * string to one of the three marker icons that the legend describes.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_marker_mystic
import com.dorbevan.tastytown.resources.ui_marker_star12
import com.dorbevan.tastytown.resources.ui_marker_star35
import com.dorbevan.tastytown.resources.ui_te_se_cai_ji_lu
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.PrimaryBottomReturn
import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookLevelTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookPrimaryTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookStatus
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeItem
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeStatus
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyTopPanelUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState

/**
 * Entry point for the tab body. It picks exactly one of the loading, error, empty or list bodies
 * from the list flags on the state. The filter panel at the top stays visible in all four cases,
 * so the user can change filters while loading or after an error.
 */
@Composable
fun CookTabContent(
    state: SpecialtyUiState,
    actions: SpecialtyActions
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        CookNestedSubTabPanel(
            primarySelected = state.cookPrimaryTab,
            levelSelected = state.cookLevelTab,
            onSelectPrimary = actions::selectCookPrimaryTab,
            onSelectLevel = actions::selectCookLevelTab
        )
        // Shows the loading view both while a load is running and before the first load has
        // finished. For example, cookListLoaded = false with cookListError = null still shows
        // loading, not the empty hint, so an empty list is never announced before data has
        // arrived.
        if (state.cookListLoading || (!state.cookListLoaded && state.cookListError == null)) {
            SpecialtyListLoading()
        } else if (state.cookListError != null && state.visibleItems.isEmpty()) {
            // The error view replaces the list only when there is nothing to show. If an error is
            // set but visibleItems still holds rows, control falls through to the else branch and
            // those rows stay on screen.
            SpecialtyListLoadError()
        } else {
            // Read once here so that both the empty-hint text and the decision to show the learn
            // button use the same count.
            val learnedCount = state.cookLearnedCount
            // The empty case is decided by filteredTotal, which counts matches across every page,
            // rather than by visibleItems, which only holds the current page.
            if (state.filteredTotal == 0) {
                CookEmptyHintCard(
                    hasLearned = learnedCount > 0
                )
                // The learn button appears only when nothing has been learned at all. When recipes
                // are learned but none match the filters, only the hint card and the legend show.
                if (learnedCount == 0) {
                    PrimaryBottomReturn(
                        text = "去学习",
                        bg = Color(0xFFE07F28),
                        fg = Color.White,
                        onClick = { actions.goLearnFromCookEmpty() }
                    )
                }
                CookShortageLegend()
            } else {
                // visibleItems is treated as the current page. Each row's lambdas capture item.id,
                // so the detail dialog and the cook action always target the tapped recipe.
                state.visibleItems.forEach { item ->
                    CookRecipeRow(
                        item = item,
                        onOpenDetail = { actions.openOverviewDialog(item.id) },
                        onCook = { actions.openCookDetail(item.id) }
                    )
                }
                // The pager appears only when the matches do not fit on one page. When
                // filteredTotal equals pageSize, there is a single page and no pager.
                if (state.filteredTotal > state.pageSize) {
                    // This is ceiling division without floating point. With filteredTotal 25 and
                    // pageSize 10: (24 / 10) + 1 = 3 pages. With filteredTotal 20: (19 / 10) + 1 =
                    // 2 pages.
                    val totalPages = ((state.filteredTotal - 1) / state.pageSize) + 1
                    CookPagerBar(
                        currentPage = state.currentPage,
                        totalPages = totalPages,
                        onFirst = actions::firstPage,
                        onPrev = actions::prevPage,
                        onNext = actions::nextPage,
                        onLast = actions::lastPage
                    )
                }
                // The legend follows the list here and the empty hint above, so the marker
                // meanings are on screen whenever the list has finished loading without a fatal
                // error.
                CookShortageLegend()
            }
        }
    }
}

/**
 * Thin wrapper so the cook tab exposes its own top panel. All layout and help handling come from
 * SpecialtySharedTopPanel; headerActions defaults to no extra header content.
 */
@Composable
fun CookTabTopPanel(
    panel: SpecialtyTopPanelUi,
    onClickHelp: () -> Unit,
    headerActions: @Composable RowScope.() -> Unit = {}
) {
    SpecialtySharedTopPanel(
        panel = panel,
        onClickHelp = onClickHelp,
        headerActions = headerActions
    )
}

/**
 * Stacks the primary tab row above the level tab row. The level row sits in a lighter inset box so
 * it reads as a refinement of the primary choice. Selection is not stored here: the selected
 * values come in as parameters and changes go out through the callbacks.
 */
@Composable
private fun CookNestedSubTabPanel(
    primarySelected: SpecialtyCookPrimaryTab,
    levelSelected: SpecialtyCookLevelTab,
    onSelectPrimary: (SpecialtyCookPrimaryTab) -> Unit,
    onSelectLevel: (SpecialtyCookLevelTab) -> Unit
) {
    // Held in a variable because clip and border must use the same shape, or the border would not
    // follow the clipped corners.
    val panelShape = androidx.compose.foundation.shape.RoundedCornerShape(16.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(panelShape)
            .background(Color(0xFFF8F0E1))
            .border(1.dp, Color(0xFFE2CC9D), panelShape)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        CookPrimarySubTabRow(
            selected = primarySelected,
            onSelect = onSelectPrimary
        )
        // The small start and top padding offsets the inner box slightly inside the outer panel.
        // Its 12 dp corners are repeated in both clip and border for the same reason as the outer
        // shape.
        Box(
            modifier = Modifier
                .padding(start = 2.dp, top = 2.dp)
                .fillMaxWidth()
                .clip(androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
                .background(Color(0xFFFFF8EA))
                .border(1.dp, Color(0xFFE8D7B4), androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
                .padding(horizontal = 6.dp, vertical = 6.dp)
        ) {
            CookLevelSubTabRow(
                selected = levelSelected,
                onSelect = onSelectLevel
            )
        }
    }
}

@Composable
private fun CookPrimarySubTabRow(
    selected: SpecialtyCookPrimaryTab,
    onSelect: (SpecialtyCookPrimaryTab) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // One pill per enum entry, each with weight 1, so all entries share the row width equally.
        // Adding an enum value adds a pill and narrows the others. A tap reports the entry even if
        // it is already selected.
        SpecialtyCookPrimaryTab.entries.forEach { item ->
            val isSelected = item == selected
            // The selected pill is filled and has a transparent border, while unselected pills are
            // near-white with a visible border. The selected pill therefore keeps the same size as
            // the rest.
            val bg = if (isSelected) Color(0xFFDB7F25) else Color.White.copy(alpha = 0.92f)
            val borderColor = if (isSelected) Color.Transparent else Color(0xFFDDBF90)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(999.dp))
                    .background(bg)
                    .border(1.dp, borderColor, androidx.compose.foundation.shape.RoundedCornerShape(999.dp))
                    .clickable { onSelect(item) }
                    .padding(vertical = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = item.label,
                    color = if (isSelected) Color.White else Color(0xFF6C421D),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

@Composable
private fun CookLevelSubTabRow(
    selected: SpecialtyCookLevelTab,
    onSelect: (SpecialtyCookLevelTab) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Same equal-weight pill layout as the primary row, but with a different palette and the
        // smaller labelSmall text, so the two levels look distinct.
        SpecialtyCookLevelTab.entries.forEach { item ->
            val isSelected = item == selected
            val bg = if (isSelected) Color(0xFFC88A3C) else Color.White.copy(alpha = 0.9f)
            val borderColor = if (isSelected) Color.Transparent else Color(0xFFE0C79B)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(999.dp))
                    .background(bg)
                    .border(1.dp, borderColor, androidx.compose.foundation.shape.RoundedCornerShape(999.dp))
                    .clickable { onSelect(item) }
                    .padding(vertical = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = item.label,
                    color = if (isSelected) Color.White else Color(0xFF735030),
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

/**
 * Draws one recipe: its icon, name with level, an optional record-holder badge, an optional
 * shortage marker and a cook button. The whole row opens the overview dialog. The cook button has
 * its own clickable, so a tap on the button triggers cooking instead of opening the detail.
 */
@Composable
private fun CookRecipeRow(
    item: SpecialtyRecipeItem,
    onOpenDetail: () -> Unit,
    onCook: () -> Unit
) {
    // The record badge needs both conditions: a top-record flag on a recipe whose status is not
    // Learned still shows no badge.
    val showTopRecordIcon = (item.status == SpecialtyRecipeStatus.Learned) && item.isTopRecordHolder
    // Only Uncookable changes the label to the missing-ingredient text. MissingOneIngredient keeps
    // the normal cook label and is told apart only by colour and the marker icon.
    val buttonText = if (item.cookStatus == SpecialtyCookStatus.Uncookable) "缺少食材" else "烹制"
    // 44 dp is the icon's fixed size, used for the async image and the static placeholder alike.
    val iconSize = 44.dp
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable { onOpenDetail() }
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
        ,
        horizontalArrangement = Arrangement.Start
    ) {
        // This inner row takes the remaining width with weight 1, which leaves the marker and the
        // button at their natural size on the right edge.
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(androidx.compose.foundation.shape.RoundedCornerShape(10.dp)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            val iconModifier = Modifier
                .size(iconSize)
                .clip(androidx.compose.foundation.shape.RoundedCornerShape(10.dp))
            // A blank URL skips the async load entirely and draws the bundled placeholder.
            // Otherwise the same placeholder covers the time while the image loads and any load
            // failure.
            if (item.iconUrl.isNotBlank()) {
                TownAsyncImage(
                    url = item.iconUrl,
                    contentDescription = item.name,
                    modifier = iconModifier,
                    contentScale = ContentScale.Fit,
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = painterResource(Res.drawable.placeholder_64)
                )
            } else {
                Image(
                    painter = painterResource(Res.drawable.placeholder_64),
                    contentDescription = item.name,
                    modifier = iconModifier,
                    contentScale = ContentScale.Fit
                )
            }
            // The name row also takes weight 1, so a long name is cut by the single-line ellipsis
            // instead of pushing the badge or the button off screen.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = "${item.name}(${item.level}级)",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                if (showTopRecordIcon) {
                    // The 14 dp box limits the layout space the badge takes. The 18 dp
                    // requiredSize lets the image draw larger than that box, centred over it,
                    // without widening the row.
                    Box(
                        modifier = Modifier.size(14.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(Res.drawable.ui_te_se_cai_ji_lu),
                            contentDescription = "最高记录保持者",
                            modifier = Modifier.requiredSize(18.dp),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.size(10.dp))
        // Yields null for any mark string other than the three known keys, which hides the marker.
        val markRes = item.shortageMark.toCookShortageMarkDrawable()
        // This when is used as a value, so it must cover every cook status. A new status will not
        // compile until it gets a background colour here and a text colour below.
        val buttonBg = when (item.cookStatus) {
            SpecialtyCookStatus.Cookable -> Color(0xFFE07F28)
            SpecialtyCookStatus.MissingOneIngredient -> Color(0xFFFFF2CC)
            SpecialtyCookStatus.Uncookable -> Color(0xFFE4EBF3)
        }
        val buttonFg = when (item.cookStatus) {
            SpecialtyCookStatus.Cookable -> Color.White
            SpecialtyCookStatus.MissingOneIngredient -> Color(0xFF7A4E00)
            SpecialtyCookStatus.Uncookable -> Color(0xFF3A4A5E)
        }
        // The marker and the 4 dp gap after it appear together, so an unknown or empty mark leaves
        // no gap before the button.
        if (markRes != null) {
            Image(
                painter = painterResource(markRes),
                contentDescription = item.shortageMark.toCookShortageMarkDescription(),
                modifier = Modifier.size(14.dp)
            )
            Spacer(modifier = Modifier.size(4.dp))
        }
        // The button stays clickable for every cook status, including Uncookable. What happens on
        // a tap is left to onCook and the actions behind it.
        Box(
            modifier = Modifier
                .clip(androidx.compose.foundation.shape.RoundedCornerShape(999.dp))
                .background(buttonBg)
                .clickable { onCook() }
                .padding(horizontal = 14.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = buttonText,
                    color = buttonFg,
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/**
 * The hint text depends only on whether anything has been learned. With learned recipes it
 * suggests a way to obtain more; with none it says to learn one first.
 */
@Composable
private fun CookEmptyHintCard(hasLearned: Boolean) {
    val text = if (hasLearned) {
        "暂无可烹制的特色菜，鉴定神秘食谱可获得特色菜残券"
    } else {
        "你还没有习得任何特色菜，先获取残卷并学习特色菜吧"
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 12.dp, vertical = 18.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * A page indicator with first, previous, next and last buttons. Pages are counted from 1: the
 * backward buttons are enabled only above page 1 and the forward buttons only below totalPages.
 * The page actions themselves live with the caller.
 */
@Composable
internal fun CookPagerBar(
    currentPage: Int,
    totalPages: Int,
    onFirst: () -> Unit,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onLast: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                CookPagerButton(
                    label = "首页",
                    enabled = currentPage > 1,
                    onClick = onFirst
                )
                CookPagerButton(
                    label = "上一页",
                    enabled = currentPage > 1,
                    onClick = onPrev
                )
            }
            // Equal-weight spacers on both sides centre the page label between the two button
            // groups, whatever their widths.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "第${currentPage}页/共${totalPages}页",
                color = Color(0xFF6C421D),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.weight(1f))
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                CookPagerButton(
                    label = "下一页",
                    enabled = currentPage < totalPages,
                    onClick = onNext
                )
                CookPagerButton(
                    label = "末页",
                    enabled = currentPage < totalPages,
                    onClick = onLast
                )
            }
        }
        // The faint divider is drawn below the buttons inside the pager card.
        HorizontalDivider(modifier = Modifier.padding(top = 6.dp), thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.35f))
    }
}

/**
 * A fixed legend with one entry for each marker key handled by the mapping functions below, plus a
 * note on which shortages can be covered by vouchers. If a marker key is added, this legend needs
 * a matching entry.
 */
@Composable
private fun CookShortageLegend() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
            .background(Color(0xFFFFF7E8))
            .border(1.dp, Color(0xFFE6CF9F), androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "说明",
            color = Color(0xFF6C421D),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall
        )
        CookLegendItem(
            icon = Res.drawable.ui_marker_star12,
            label = "表示只缺少一种 1-2 级普通食材"
        )
        CookLegendItem(
            icon = Res.drawable.ui_marker_star35,
            label = "表示只缺少一种 3-5 级普通食材"
        )
        CookLegendItem(
            icon = Res.drawable.ui_marker_mystic,
            label = "表示只缺少一种神秘食材"
        )
        Text(
            text = "缺少一种普通食材时，可按等级消耗食材提取凭证替代；神秘食材不能被凭证替代，需补齐后才能烹制特色菜。",
            color = Color(0xFF7A5330).copy(alpha = 0.78f),
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
private fun CookLegendItem(
    icon: org.jetbrains.compose.resources.DrawableResource,
    label: String
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The icon has no content description because the label text beside it already says what
        // it means.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(13.dp)
        )
        Text(
            text = label,
            color = Color(0xFF7A5330),
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Maps a row's shortageMark key to its marker drawable. Only the exact strings star12, star35 and
 * mystic match. Anything else, including an empty string or different letter case, gives null and
 * no marker.
 */
private fun String.toCookShortageMarkDrawable(): org.jetbrains.compose.resources.DrawableResource? {
    return when (this) {
        "star12" -> Res.drawable.ui_marker_star12
        "star35" -> Res.drawable.ui_marker_star35
        "mystic" -> Res.drawable.ui_marker_mystic
        else -> null
    }
}

/**
 * Gives the accessibility text for the same three keys as the drawable mapping. The keys in both
 * functions must match, or a marker could be drawn with no description.
 */
private fun String.toCookShortageMarkDescription(): String? {
    return when (this) {
        "star12" -> "缺少 1-2 级普通食材"
        "star35" -> "缺少 3-5 级普通食材"
        "mystic" -> "缺少神秘食材"
        else -> null
    }
}

/**
 * A pill-shaped pager button. When disabled, clickable(enabled = false) ignores taps and the
 * background and text switch to muted theme colours, so the button looks as inactive as it
 * behaves.
 */
@Composable
private fun CookPagerButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val bg = if (enabled) {
        Color(0xFFFFE8C6)
    } else {
        MaterialTheme.colorScheme.surfaceVariant
    }
    Box(
        modifier = Modifier
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(999.dp))
            .background(bg)
            .clickable(enabled = enabled) { onClick() }
            .padding(horizontal = 10.dp, vertical = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = if (enabled) Color(0xFF6C421D) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
