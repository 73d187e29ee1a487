/*
 * Builds a one-row search bar for today's menu: a dish count, a scope picker for name or features,
 * then either a name text field or a feature-tag dropdown, and a search button. Every edit stays
 * in draft state inside TodayMenuSearchControls and reaches the caller only as arguments to
 * onSearch when the search button is tapped. The drafts are re-seeded from the applied values
 * whenever the caller passes new ones. TodayMenuFeatureDropdown holds no selection state and
 * reports each change back through callbacks. FeatureTagOption and FeatureActionButton draw its
 * chips and buttons, and toMenuTagColor turns tag hex strings into colors.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.components.input.commitDraftOnFocusLoss
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuFeatureMatchMode
import com.dorbevan.tastytown.ui.home.contract.TodayMenuSearchScope
import com.dorbevan.tastytown.ui.recipe.contract.RecipeTag
import com.dorbevan.tastytown.ui.theme.TtPalette

/** 「今日菜谱」内部搜索条件（名称 / 特点），点击搜索按钮后回调 onSearch。 */
@Composable
fun TodayMenuSearchControls(
    total: Int,
    appliedQuery: String,
    appliedScope: TodayMenuSearchScope,
    appliedFeatureTags: List<String>,
    appliedMatchMode: TodayMenuFeatureMatchMode,
    featureTagOptions: List<RecipeTag>,
    weatherRecommendedTags: List<String>,
    onSearch: (String, TodayMenuSearchScope, List<String>, TodayMenuFeatureMatchMode) -> Unit,
) {
    // The draft query is thrown away and re-seeded from appliedQuery whenever appliedQuery,
    // appliedScope or appliedFeatureTags changes. A change in appliedMatchMode alone keeps the
    // current draft.
    var draftQuery by remember(appliedQuery, appliedScope, appliedFeatureTags) { mutableStateOf(appliedQuery) }
    // The normalize lambda passed here keeps at most the first five characters of whatever text it
    // is given. onTextChange writes the result back into draftQuery, so the field and the draft
    // stay in step.
    val queryInput = rememberDraftTextField(
        text = draftQuery,
        normalize = { it.take(5) },
        onTextChange = { draftQuery = it },
    )
    var draftScope by remember(appliedQuery, appliedScope, appliedFeatureTags) { mutableStateOf(appliedScope) }
    var draftTags by remember(appliedQuery, appliedScope, appliedFeatureTags) {
        // Seeding applies the same five-tag cap that toggleTag enforces. For example, applied tags
        // [a, b, a, c, d, e, f] become [a, b, c, d, e, f] after distinct and then [a, b, c, d, e]
        // after take(5).
        mutableStateOf(appliedFeatureTags.distinct().take(5))
    }
    // Unlike the other drafts, this one is also keyed on appliedMatchMode, so a new applied match
    // mode resets only the mode and leaves the other drafts alone.
    var draftMatchMode by remember(appliedQuery, appliedScope, appliedFeatureTags, appliedMatchMode) {
        mutableStateOf(appliedMatchMode)
    }
    // Neither menu flag is keyed, so an open menu stays open when the applied values change.
    var scopeExpanded by remember { mutableStateOf(false) }
    var featuresExpanded by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    // A radius far above the 34dp bar height gives the control a capsule shape.
    val controlShape = RoundedCornerShape(999.dp)

    // Keeps only the weather tags that also appear among the offered options, removes duplicates
    // and keeps at most five. For example, option codes {spicy, soup, cold} with weather tags
    // [soup, hot, soup, cold] give [soup, cold]. An empty result turns off the recommend button
    // through canRecommend.
    val recommendedCodes = remember(featureTagOptions, weatherRecommendedTags) {
        val available = featureTagOptions.map { it.code }.toSet()
        weatherRecommendedTags
            .filter { it in available }
            .distinct()
            .take(5)
    }

    // Tapping a selected code removes it. Tapping an unselected code appends it, unless five are
    // already chosen; then the list stays unchanged. Selection order is kept, and the chip row in
    // the dropdown shows tags in this order.
    fun toggleTag(code: String) {
        draftTags = when {
            code in draftTags -> draftTags - code
            draftTags.size >= 5 -> draftTags
            else -> draftTags + code
        }
    }

    // The label collapses the selection into a count, for example "已选 3 项 ▾", so that a long tag
    // list cannot overflow the one-line bar.
    fun summarizeFeatureSelection(): String = when {
        draftTags.isEmpty() -> "选择特点 ▾"
        else -> "已选 ${draftTags.size} 项 ▾"
    }

    // 筛选栏只占一行：计数文案 | 搜索控件。
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // total comes straight from the caller and does not follow the drafts until a search is
        // applied.
        Text(
            text = "共 $total 个菜",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f),
        )

        Spacer(modifier = Modifier.width(10.dp))

        // 搜索控件：下拉(名称 / 特点) | 输入或特点下拉 | 清除(名称且有文字时) | 搜索按钮
        Row(
            modifier = Modifier
                .weight(1f)
                .height(34.dp)
                .background(Color.White.copy(alpha = 0.7f), controlShape)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The Box gives the scope menu an anchor, so the menu opens from the scope label.
            Box(contentAlignment = Alignment.TopStart) {
                Text(
                    text = "${draftScope.label} ▾",
                    style = MaterialTheme.typography.bodySmall,
                    color = TtPalette.brown,
                    modifier = Modifier
                        .clickable { scopeExpanded = true }
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                )
                DropdownMenu(
                    expanded = scopeExpanded,
                    onDismissRequest = { scopeExpanded = false },
                ) {
                    // Picking the scope that is already active only closes the menu and keeps all
                    // drafts.
                    TodayMenuSearchScope.entries.forEach { scope ->
                        DropdownMenuItem(
                            text = { Text(scope.label) },
                            onClick = {
                                scopeExpanded = false
                                if (scope != draftScope) {
                                    // Switching scope resets every criterion, because onSearch
                                    // always receives all four values. Without the reset, a
                                    // Features search could still carry old query text, or a Name
                                    // search could still carry old tags.
                                    draftScope = scope
                                    queryInput.replaceText("")
                                    draftTags = emptyList()
                                    draftMatchMode = TodayMenuFeatureMatchMode.Any
                                    featuresExpanded = false
                                    focusManager.clearFocus()
                                }
                            },
                        )
                    }
                }
            }

            SearchHairline()

            Text(
                text = "\uD83D\uDD0D",
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                fontSize = 14.sp,
            )

            Spacer(modifier = Modifier.width(6.dp))

            // weight(1f) gives this slot all the width left over by the fixed-size pieces around
            // it.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                if (draftScope == TodayMenuSearchScope.Name) {
                    BasicTextField(
                        state = queryInput.state,
                        modifier = Modifier
                            .fillMaxWidth()
                            .commitDraftOnFocusLoss(queryInput)
                            .dismissKeyboardOnDispose(),
                        textStyle = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                        ),
                        keyboardOptions = rememberTownKeyboardOptions(),
                        onKeyboardAction = rememberTownKeyboardAction(),
                        lineLimits = TextFieldLineLimits.SingleLine,
                    )
                    // BasicTextField draws no hint of its own, so the hint is stacked over the
                    // field in the same Box while the field's text is empty.
                    if (queryInput.state.text.isEmpty()) {
                        Text(
                            text = "搜索",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
                        )
                    }
                } else {
                    Text(
                        text = summarizeFeatureSelection(),
                        style = MaterialTheme.typography.bodySmall,
                        color = TtPalette.brown,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Focus is cleared first, so any keyboard is dismissed before the
                                // tag menu opens.
                                focusManager.clearFocus()
                                featuresExpanded = true
                            }
                            .padding(vertical = 6.dp),
                    )

                    // The dropdown sits in the same Box as the summary label, so it opens under
                    // the label. Every change it reports updates draft state only; nothing is
                    // searched until the search button is tapped.
                    TodayMenuFeatureDropdown(
                        expanded = featuresExpanded,
                        options = featureTagOptions,
                        selectedCodes = draftTags,
                        matchMode = draftMatchMode,
                        onMatchModeChange = { draftMatchMode = it },
                        canRecommend = recommendedCodes.isNotEmpty(),
                        onToggle = { toggleTag(it) },
                        onRecommend = {
                            draftTags = recommendedCodes
                        },
                        onClear = {
                            draftTags = emptyList()
                        },
                        onDismiss = {
                            featuresExpanded = false
                        },
                    )
                }
            }

            // The clear mark appears only in the Name scope and only when the field has text. The
            // Features scope clears its selection from inside the dropdown instead.
            if (draftScope == TodayMenuSearchScope.Name && queryInput.state.text.isNotEmpty()) {
                Text(
                    text = "×",
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier
                        .clickable { queryInput.replaceText("") }
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                )
            }

            SearchHairline()

            // Focus is cleared and the tag menu is closed before the callback runs. The query sent
            // is the string returned by queryInput.commit(), not draftQuery. The drafts are not
            // reset after a search; they change again only if the caller passes new applied
            // values.
            CapsuleTextButton(
                label = "搜索",
                enabled = true,
                onClick = keyboardDismissAction {
                    focusManager.clearFocus()
                    featuresExpanded = false
                    onSearch(queryInput.commit(), draftScope, draftTags, draftMatchMode)
                },
            )
        }
    }
}

/**
 * Draws the tag picker from its parameters alone. It contains a header with the count, a
 * match-mode radio group, the removable selected chips, a mode hint, the full option grid and an
 * action row. Every change is passed back to the caller through a callback.
 */
@Composable
private fun TodayMenuFeatureDropdown(
    expanded: Boolean,
    options: List<RecipeTag>,
    selectedCodes: List<String>,
    matchMode: TodayMenuFeatureMatchMode,
    onMatchModeChange: (TodayMenuFeatureMatchMode) -> Unit,
    canRecommend: Boolean,
    onToggle: (String) -> Unit,
    onRecommend: () -> Unit,
    onClear: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Looks up a display tag for each selected code. The map is rebuilt only when options changes,
    // and if two options share a code, associateBy keeps the last one.
    val tagByCode = remember(options) { options.associateBy { it.code } }

    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        modifier = Modifier.width(300.dp),
        shape = RoundedCornerShape(18.dp),
        containerColor = Color(0xFFFFFCF7),
        tonalElevation = 0.dp,
        shadowElevation = 8.dp,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "菜谱特点",
                    style = MaterialTheme.typography.titleSmall,
                    color = TtPalette.brown,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                // The "/ 5" limit shown here is the same cap that toggleTag and the option grid
                // enforce.
                Text(
                    text = "已选 ${selectedCodes.size} / 5 项",
                    style = MaterialTheme.typography.bodySmall,
                    color = TtPalette.brown.copy(alpha = 0.65f),
                )
            }

            // 匹配方式：单选（RadioButton 组）
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectableGroup(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Each whole row is selectable with the radio role, so a tap anywhere on the label
                // or the circle picks that mode. The parent's selectableGroup makes the rows act
                // as one radio group.
                TodayMenuFeatureMatchMode.entries.forEach { mode ->
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .height(32.dp)
                            .selectable(
                                selected = mode == matchMode,
                                onClick = { onMatchModeChange(mode) },
                                role = Role.RadioButton,
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // onClick is null because the surrounding row already handles the tap. A
                        // second handler here would make the same tap fire twice.
                        RadioButton(
                            selected = mode == matchMode,
                            onClick = null,
                            modifier = Modifier.size(20.dp),
                            colors = RadioButtonDefaults.colors(
                                selectedColor = TtPalette.orangeDeep,
                                unselectedColor = TtPalette.brown.copy(alpha = 0.45f),
                            ),
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(text = mode.label, color = TtPalette.brown, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF6ECDC), RoundedCornerShape(12.dp))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                if (selectedCodes.isEmpty()) {
                    Text(
                        text = "点击下方标签选择特点",
                        color = TtPalette.brown.copy(alpha = 0.6f),
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(vertical = 2.dp),
                    )
                } else {
                    // Selected chips appear in selection order, at most four to a row. A tap on a
                    // chip goes through onToggle and removes it.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        maxItemsInEachRow = 4,
                    ) {
                        selectedCodes.forEach { code ->
                            val tag = tagByCode[code] ?: RecipeTag(code, code, "#FFFFFF", "#333333")
                            FeatureTagOption(
                                tag = tag,
                                selected = true,
                                removable = true,
                                compact = true,
                                onClick = { onToggle(code) },
                            )
                        }
                    }
                }
            }

            // The hint follows the mode: All means a dish must have every chosen feature, and any
            // other mode means having one of them is enough.
            Text(
                text = if (matchMode == TodayMenuFeatureMatchMode.All) {
                    "同时具备全部特点"
                } else {
                    "包含任意一个特点"
                },
                color = TtPalette.brown.copy(alpha = 0.65f),
                style = MaterialTheme.typography.bodySmall,
            )

            if (options.isEmpty()) {
                Text(
                    text = "暂无特点选项",
                    color = TtPalette.brown.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(vertical = 12.dp),
                )
            } else {
                // The option grid is capped at 180dp tall and scrolls inside the menu when there
                // are more tags than fit.
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 180.dp)
                        .verticalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Once five tags are chosen, unselected options are drawn dimmed and ignore
                    // taps. Selected options stay enabled so they can still be removed to free a
                    // slot.
                    options.forEach { tag ->
                        val selected = tag.code in selectedCodes
                        FeatureTagOption(
                            tag = tag,
                            selected = selected,
                            enabled = selected || selectedCodes.size < 5,
                            removable = false,
                            onClick = { onToggle(tag.code) },
                        )
                    }
                }
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                HorizontalDivider(color = Color(0xFFE6D6BC))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Clear is enabled only when something is selected, and recommend only when
                    // there are weather tags to offer. Done is always enabled and only closes the
                    // menu; the selection stays a draft until the search button is tapped.
                    FeatureActionButton(
                        label = "清空选择",
                        enabled = selectedCodes.isNotEmpty(),
                        modifier = Modifier.weight(1f),
                        onClick = onClear,
                    )
                    FeatureActionButton(
                        label = "按天气推荐",
                        enabled = canRecommend,
                        modifier = Modifier.weight(1f),
                        onClick = onRecommend,
                    )
                    FeatureActionButton(
                        label = "完成选择",
                        primary = true,
                        enabled = true,
                        modifier = Modifier.weight(1f),
                        onClick = keyboardDismissAction(onDismiss),
                    )
                }
            }
        }
    }
}

/**
 * Draws a rounded button whose colors come from its state.
 */
@Composable
private fun FeatureActionButton(
    label: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    primary: Boolean = false,
    onClick: () -> Unit,
) {
    // The disabled check comes first, so a disabled primary button still gets the muted colors.
    // The content color below uses the same order so text and background always match.
    val container = when {
        !enabled -> Color(0xFFF0EAE1)
        primary -> TtPalette.orangeDeep
        else -> Color(0xFFFFE8BD)
    }
    val content = when {
        !enabled -> TtPalette.brown.copy(alpha = 0.4f)
        primary -> Color.White
        else -> TtPalette.brown
    }
    // Surface handles the click itself, and it ignores taps while enabled is false.
    Surface(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier,
        shape = RoundedCornerShape(999.dp),
        color = container,
    ) {
        Box(
            modifier = Modifier
                .height(30.dp)
                .padding(horizontal = 4.dp, vertical = 0.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = label,
                color = content,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Draws one tag chip in the tag's own colors. A selected chip gets a thicker, darker border and a
 * trailing mark: "×" when it can be removed, "✓" otherwise. A disabled chip is drawn at 40%
 * opacity and does not respond to taps.
 */
@Composable
private fun FeatureTagOption(
    tag: RecipeTag,
    selected: Boolean,
    removable: Boolean = false,
    enabled: Boolean = true,
    compact: Boolean = false,
    onClick: () -> Unit,
) {
    // Tag color strings that fail to parse fall back to the fixed background and brown text colors
    // passed here.
    val bg = toMenuTagColor(tag.color, Color(0xFFF6ECDC))
    val textColor = tag.textColor
    val fg = toMenuTagColor(textColor, TtPalette.brown)
    val tagShape = RoundedCornerShape(10.dp)
    val selectedBorder = if (selected) {
        TtPalette.brown.copy(alpha = 0.75f)
    } else {
        // An unselected chip's border is a faint copy of its own background, so only selected
        // chips get a visible outline.
        bg.copy(alpha = 0.35f)
    }
    val borderWidth = if (selected) 2.dp else 1.dp
    // Clipping comes before the background and clickable, so both the fill and the touch ripple
    // stay inside the rounded shape. Padding comes after clickable, so the padded edge is still
    // tappable.
    Row(
        modifier = Modifier
            .alpha(if (enabled) 1f else 0.4f)
            .height(if (compact) 26.dp else 30.dp)
            .clip(tagShape)
            .background(bg)
            .border(
                width = borderWidth,
                color = selectedBorder,
                shape = tagShape,
            )
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = if (compact) 8.dp else 10.dp, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = tag.label,
            style = MaterialTheme.typography.bodySmall,
            color = fg,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (selected) {
            Spacer(modifier = Modifier.width(4.dp))
            Text(text = if (removable) "×" else "✓", color = fg, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Draws a thin vertical divider between the sections of the search bar.
 */
@Composable
private fun SearchHairline() {
    Box(
        modifier = Modifier
            .padding(horizontal = 6.dp)
            .width(1.dp)
            .height(18.dp)
            .background(MaterialTheme.colorScheme.outline.copy(alpha = 0.35f)),
    )
}

/**
 * Removes an optional "#" and parses the rest as hex. Six digits get a fully opaque alpha added,
 * so "#FF8800" becomes 0xFFFF8800. Eight digits are used as ARGB, so "80FF8800" keeps alpha 0x80.
 * Any other length, such as "#FFF", or text that is not hex returns the fallback.
 */
private fun toMenuTagColor(hex: String, fallback: Color): Color {
    val sanitized = hex.removePrefix("#")
    val raw = sanitized.toLongOrNull(16) ?: return fallback
    return when (sanitized.length) {
        6 -> Color((0xFF000000 or raw).toInt())
        // An eight-digit value fits in 32 bits, so toInt keeps its bit pattern even though the
        // resulting Int may be negative.
        8 -> Color(raw.toInt())
        else -> fallback
    }
}
