/*
 * Provides small Compose controls for a menu list screen: a section divider, a pill-style tab
 * switcher, a header with the dish count and a search bar, a pagination bar, and capsule buttons.
 * CountAndCapsuleSearchRow holds the draft query and scope and passes them down to the private
 * CapsuleSearchBar. The bar reports typing, scope picks and clears back through callbacks, and
 * only a submit reaches the caller's onSearch. CapsuleTextButton is shared by the search bar and
 * the pagination bar, and CapsuleShape gives every pill the same outline. The caller owns the
 * applied query, scope, page and total, so these controls hold no state beyond their drafts and
 * the open state of the scope menu.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.ui.components.input.commitDraftOnFocusLoss
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.recipe.contract.SearchScope
import com.dorbevan.tastytown.ui.theme.TtPalette

/**
 * The 999dp corner radius exceeds half of any height used here, so the ends are always fully
 * rounded.
 */
private val CapsuleShape = RoundedCornerShape(999.dp)

/**
 * Draws a full-width 1dp line, inset 4dp on each side, in the theme outline colour at 25% alpha,
 * so it reads as a faint separator between sections.
 */
@Composable
fun MenuSectionDivider() {
    HorizontalDivider(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
        thickness = 1.dp,
        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f)
    )
}

/**
 * Tabs are compared with == against selected, so T needs meaningful equality. The selected tab is
 * drawn filled and raised and its click is disabled, so onSelect fires only for a different tab.
 * The parent must pass the new value back as selected for the highlight to move.
 */
@Composable
fun <T> SegmentedTabs(
    tabs: List<T>,
    selected: T,
    labelOf: (T) -> String,
    onSelect: (T) -> Unit
) {
    // The track uses the same 999dp radius as CapsuleShape. Its 3dp padding leaves a rim of track
    // visible around the raised selected pill.
    Box(
        modifier = Modifier.fillMaxWidth()
            .background(TtPalette.brown.copy(alpha = 0.10f), RoundedCornerShape(999.dp))
            .padding(3.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            tabs.forEach { t ->
                val isSelected = t == selected
                val bg = if (isSelected) TtPalette.orangeDeep else Color.Transparent
                val fg = if (isSelected) Color.White else TtPalette.brown
                // Each tab gets weight 1f, so three tabs split the width equally after the 4dp
                // spacers. The shadow is applied before clip so it can draw outside the pill.
                // Clickable comes after clip, so the press ripple stays inside the capsule.
                Box(
                    modifier = Modifier.weight(1f).height(30.dp)
                        .shadow(elevation = if (isSelected) 3.dp else 0.dp, shape = CapsuleShape)
                        .clip(CapsuleShape)
                        .background(bg, CapsuleShape)
                        .clickable(enabled = !isSelected) { onSelect(t) },
                    contentAlignment = Alignment.Center
                ) {
                    // The label is limited to one line with an ellipsis, so a long label is cut
                    // short instead of growing past the fixed 30dp height.
                    Text(
                        labelOf(t),
                        color = fg,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The equality check skips the spacer after every tab equal to the last one. Tabs
                // should therefore be distinct. An empty list never reaches last(), because
                // forEach does not run.
                if (t != tabs.last()) Spacer(Modifier.width(4.dp))
            }
        }
    }
}

/**
 * Shows the item count on the left, with the search bar taking the remaining width. The default
 * scopes list holds every SearchScope entry except Feature. Typing, clearing and picking a scope
 * change only the drafts. onSearch is called only on submit, with the submitted text and the
 * current draftScope.
 */
@Composable
fun CountAndCapsuleSearchRow(
    total: Int,
    appliedQuery: String,
    appliedScope: SearchScope,
    scopes: List<SearchScope> = SearchScope.entries.filterNot { it == SearchScope.Feature },
    onSearch: (query: String, scope: SearchScope) -> Unit
) {
    // Both drafts are keyed on the applied query and scope, so any change to either applied value
    // resets both drafts to the applied values. For example, a new applied scope also drops unsent
    // query edits.
    var draftQuery by remember(appliedQuery, appliedScope) { mutableStateOf(appliedQuery) }
    var draftScope by remember(appliedQuery, appliedScope) { mutableStateOf(appliedScope) }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The count shows total as given, independent of the current query or page.
        Text(
            "共 $total 个菜",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f),
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.width(10.dp))
        // Submit pairs the text handed up by the bar with draftScope as it stands at click time.
        // For example, if the user picks a new scope and then presses search, the new scope is
        // sent. onClear resets only the draft and does not call onSearch.
        CapsuleSearchBar(
            modifier = Modifier.weight(1f),
            query = draftQuery,
            scope = draftScope,
            scopes = scopes,
            appliedQuery = appliedQuery,
            appliedScope = appliedScope,
            onQueryChange = { draftQuery = it },
            onScopeChange = { draftScope = it },
            onClear = { draftQuery = "" },
            onSubmit = { q -> onSearch(q, draftScope) }
        )
    }
}

/**
 * The pager holds no state of its own. The caller owns current and total and changes the page
 * inside the four callbacks. This bar only decides which buttons are enabled and shows the
 * position.
 */
@Composable
fun PaginationBar(
    current: Int,
    total: Int,
    onFirst: () -> Unit,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onLast: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // Page numbers are 1-based. With current 1 and total 3, first and previous are
                // disabled, and next and last are enabled.
                CapsuleTextButton("首页", enabled = current > 1, onClick = onFirst)
                Spacer(Modifier.width(6.dp))
                CapsuleTextButton("上一页", enabled = current > 1, onClick = onPrev)
            }
            // The two weighted spacers split the leftover width evenly on either side of the page
            // label, pushing the button groups to the edges.
            Spacer(Modifier.weight(1f))
            Text(
                "第 $current / $total 页",
                color = TtPalette.brown,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(Modifier.weight(1f))
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // When total is 0 or 1, current < total is false for current 1, so both forward
                // buttons are disabled.
                CapsuleTextButton("下一页", enabled = current < total, onClick = onNext)
                Spacer(Modifier.width(6.dp))
                CapsuleTextButton("末页", enabled = current < total, onClick = onLast)
            }
        }

        // A thin rule separates the buttons from the hint line below.
        HorizontalDivider(
            modifier = Modifier.padding(top = 6.dp),
            thickness = 0.5.dp,
            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)
        )

        // This hint is fixed text and does not depend on current or total.
        Text(
            "每页 10 条 · 超过 10 条时显示分页",
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.60f),
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Enabled buttons are orange with a 2dp shadow. Disabled ones are flat surfaceVariant with dimmed
 * text. grayed separates clickability from appearance: with enabled false and grayed true, the
 * button keeps the disabled look but still calls onClick. Both callers here leave grayed false, so
 * their disabled buttons ignore taps.
 */
@Composable
fun CapsuleTextButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
    grayed: Boolean = false
) {
    val bg = if (enabled) TtPalette.orangeDeep
    else MaterialTheme.colorScheme.surfaceVariant
    val fg = if (enabled) Color.White
    else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.60f)

    // Padding is applied after clickable, so the tap target covers the whole pill, including the
    // 10dp and 5dp insets around the label.
    Box(
        modifier = Modifier
            .shadow(elevation = if (enabled) 2.dp else 0.dp, shape = CapsuleShape)
            .clip(CapsuleShape)
            .background(bg, CapsuleShape)
            .clickable(enabled = enabled || grayed) { onClick() }
            .padding(horizontal = 10.dp, vertical = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = fg, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * query and scope are the parent's drafts. appliedQuery and appliedScope are the last submitted
 * values and are used only to decide whether the search button is active. Typed text lives in
 * queryInput.state and flows out through onQueryChange. Scope picks flow out through
 * onScopeChange.
 */
@Composable
private fun CapsuleSearchBar(
    modifier: Modifier = Modifier,
    query: String,
    scope: SearchScope,
    scopes: List<SearchScope>,
    appliedQuery: String,
    appliedScope: SearchScope,
    onQueryChange: (String) -> Unit,
    onScopeChange: (SearchScope) -> Unit,
    onClear: () -> Unit,
    onSubmit: (String) -> Unit
) {
    // The focus manager is captured here so that a submit can drop focus from the text field
    // before reporting the query.
    val focusManager = LocalFocusManager.current
    // Sanitizing keeps at most the first five characters. For example, "番茄炒鸡蛋面" becomes "番茄炒鸡蛋".
    val queryInput = rememberDraftTextField(
        text = query,
        normalize = { it.take(5) },
        onTextChange = onQueryChange
    )
    // ▸ 按钮是否可点：query 有变化 OR scope 有变化
    val canSearch = queryInput.state.text.toString() != appliedQuery || scope != appliedScope

    // The menu's open state is local to the bar. Choosing an item closes the menu before the scope
    // change is reported.
    var expanded by remember { mutableStateOf(false) }

    Row(
        modifier = modifier
            .height(34.dp)
            .background(Color.White.copy(alpha = 0.70f), CapsuleShape)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tapping anywhere on the scope label opens the menu. The DropdownMenu is declared inside
        // this Box so that it appears anchored to the label.
        Box(
            modifier = Modifier
                .background(Color.Transparent, CapsuleShape)
                .clickable { expanded = true }
                .padding(horizontal = 10.dp, vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "${scope.label} ▾",
                color = TtPalette.brown,
                style = MaterialTheme.typography.bodySmall
            )
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false }
            ) {
                // Every entry in scopes is listed, including the current one. Picking the current
                // scope sends the same value again, so canSearch stays unchanged.
                scopes.forEach { s ->
                    DropdownMenuItem(
                        text = { Text(s.label) },
                        onClick = {
                            expanded = false
                            onScopeChange(s)
                        }
                    )
                }
            }
        }

        // Thin vertical rules separate the scope picker, the text area and the search button.
        HairlineMini()

        // The search icon is a text glyph at a fixed 14sp rather than an icon resource.
        Text("🔍", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.70f), fontSize = 14.sp)
        Spacer(Modifier.width(6.dp))

        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // The field is bound to queryInput.state, not to the query parameter. canSearch, the
            // placeholder and the clear control all read the field's own text. Single-line limits
            // keep the text within the 34dp bar height.
            BasicTextField(
                state = queryInput.state,
                modifier = Modifier.fillMaxWidth()
                    .commitDraftOnFocusLoss(queryInput)
                    .dismissKeyboardOnDispose(),
                textStyle = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.onSurface
                ),
                keyboardOptions = rememberTownKeyboardOptions(),
                onKeyboardAction = rememberTownKeyboardAction(),
                lineLimits = TextFieldLineLimits.SingleLine
            )
            // The placeholder is drawn over the empty field in the same Box, and it disappears
            // once any text exists.
            if (queryInput.state.text.isEmpty()) {
                Text(
                    "搜索",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // The clear control appears only while the field holds text.
        if (queryInput.state.text.isNotEmpty()) {
            Spacer(Modifier.width(6.dp))
            Text(
                "×",
                modifier = Modifier
                    .background(Color.Transparent, RoundedCornerShape(4.dp))
                    .clickable {
                        // The field is emptied directly and the parent draft is also reset through
                        // onClear, so neither side keeps the old text.
                        queryInput.replaceText("")
                        onClear()
                    }
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f)
            )
        }

        HairlineMini()

        // canSearch compares the current text with the applied text, not with the edit history.
        // For example, with applied query "egg" and an unchanged scope, typing "eggs" and then
        // deleting back to "egg" turns the button off again. The click handler checks canSearch
        // again before clearing focus and submitting.
        CapsuleTextButton(
            label = "搜索",
            enabled = canSearch,
            onClick = keyboardDismissAction {
                // Focus is cleared before submitting. The query passed on is the value returned by
                // commit(), not the draft held by the parent.
                if (canSearch) { focusManager.clearFocus(); onSubmit(queryInput.commit()) }
            }
        )
    }
}

/**
 * A 1dp by 18dp vertical rule with 6dp of margin on each side, so each one takes 13dp of width in
 * the row.
 */
@Composable private fun HairlineMini() {
    Box(
        modifier = Modifier.padding(horizontal = 6.dp).width(1.dp).height(18.dp)
            .background(MaterialTheme.colorScheme.outline.copy(alpha = 0.35f))
    )
}
