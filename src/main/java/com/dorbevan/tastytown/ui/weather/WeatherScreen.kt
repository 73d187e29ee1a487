/*
 * Renders the town weather from a WeatherUiState and passes every tap on to WeatherActions; the
 * screen reports entering on first composition and leaving on disposal, and back presses go
 * through the same handler as the top bar. A single remembered overlaySheet slot decides which
 * sheet is open: hero and forecast taps fill it, WeatherOverlay turns its value into a title,
 * lines and buttons, and dismissing sets it back to null. The countermeasure dialog is the
 * exception, because it is driven by state flags rather than by that slot. Small helpers give
 * cards and sheets a shared shape and drop blank text lines.
 */
package com.dorbevan.tastytown.ui.weather

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.weather.actions.WeatherActions
import com.dorbevan.tastytown.ui.weather.dialogs.WeatherAtlasDialog
import com.dorbevan.tastytown.ui.weather.shared.WeatherPreferenceTagPill
import com.dorbevan.tastytown.ui.weather.state.CurrentPeriodOrderState
import com.dorbevan.tastytown.ui.weather.state.NextPeriodOrderState
import com.dorbevan.tastytown.ui.weather.state.WeatherCountermeasureItemUi
import com.dorbevan.tastytown.ui.weather.state.WeatherForecastItemUi
import com.dorbevan.tastytown.ui.weather.state.WeatherPreferenceEntryUi
import com.dorbevan.tastytown.ui.weather.state.WeatherUiState

/**
 * The town's weather: the current period (its customer preferences, the market trend and the
 * Shuntian order for it), the forecast with its next-period orders, the weather atlas and the
 * countermeasure tools; the order and preference sheets open over it.
 */
@Composable
fun WeatherScreen(
    state: WeatherUiState,
    actions: WeatherActions,
    energyLottery: @Composable () -> Unit,
) {
    // Keyed on Unit, so onEnter runs once each time the screen enters composition; later
    // recompositions with new state do not repeat it.
    LaunchedEffect(Unit) { actions.onEnter() }
    // Keyed on actions, so a new actions instance disposes the old effect and builds a new one;
    // the result that LeaveOnDispose returns runs when the screen leaves composition.
    DisposableEffect(actions) { LeaveOnDispose(actions) }
    // Back is always intercepted here, and it runs the same kind of navigate-up handler that the
    // top bar's back button gets, so both ways out behave alike.
    BackHandlerCompat(enabled = true) {
        NavigateUpHandler(actions).invoke()
        true
    }
    // Holds at most one open sheet at a time; null means none. It survives recomposition, and the
    // helper functions below and the overlay's dismiss callback all write to it.
    val overlaySheet = remember { mutableStateOf<WeatherOverlaySheet?>(null) }
    // The current weather's colours drive the page gradient and the top bar, and its fields fill
    // the first card.
    val hero = state.currentWeather
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(hero.backgroundColors))) {
            CommonTopBar(title = "天气", onBackClick = NavigateUpHandler(actions), backgroundColor = hero.primaryColor)
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The loading line appears only before the first load finishes; on a reload after
                // initialization the old content stays up without it.
                if (state.loading && !state.initialized) {
                    item { Text("正在加载天气…", modifier = Modifier.padding(vertical = 24.dp)) }
                }
                // An error is shown as an extra item above the cards, not in place of them.
                state.error?.let { error -> item { Text(error, color = Color(0xFFAF5448)) } }
                item {
                    WeatherCard {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            TownAsyncImage(url = hero.iconUrl, contentDescription = hero.weatherName, modifier = Modifier.size(56.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                // A blank weather name is shown as "--" so the title row never
                                // collapses.
                                Text(hero.weatherName.ifBlank { "--" }, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge, color = hero.accentColor)
                                WeatherLine(hero.subtitle)
                                WeatherLine(hero.periodLabel)
                                WeatherLine(hero.nextStageLabel)
                            }
                        }
                        // The preference button is hidden when its label is blank; tapping it
                        // opens the Preference sheet with only the current entry, with no time
                        // range passed.
                        if (hero.preferenceEntry.label.isNotBlank()) {
                            TextButton(onClick = { overlaySheet.value = WeatherOverlaySheet.Preference(hero.preferenceEntry) }) {
                                Text(hero.preferenceEntry.label)
                            }
                        }
                        // The market button is hidden when its summary is blank.
                        if (hero.marketSummaryLabel.isNotBlank()) {
                            TextButton(onClick = MarketClickHandler(actions)) { Text(hero.marketSummaryLabel) }
                        }
                        // The order button is always present; the handler gets both the state and
                        // the sheet slot so it can choose between the apply sheet and the status
                        // sheet.
                        TextButton(onClick = OpenCurrentOrderSheetHandler(state, overlaySheet)) { Text(hero.orderEntryLabel) }
                    }
                }
                // A caller-supplied slot sits between the hero card and the forecast.
                item { energyLottery() }
                item {
                    WeatherCard {
                        // The forecast title itself is tappable and forwards to the actions.
                        Text(
                            state.forecast.title,
                            modifier = Modifier.clickable(onClick = ForecastTitleClickHandler(actions)),
                            fontWeight = FontWeight.SemiBold
                        )
                        WeatherLine(state.forecast.subtitle)
                        // Built once per card composition and shared by every forecast row.
                        val openForecast = OpenForecastOrderSheetHandler(overlaySheet)
                        state.forecast.items.forEach { item ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(item.timeRange + "  " + item.headline, fontWeight = FontWeight.Medium)
                                    // A row's preference sheet gets the row's entry, which may be
                                    // null, and its time range; for a null entry PreferenceBody
                                    // prints the range in its not-yet-observed line, for example
                                    // "18:00-21:00的天气尚未观测…".
                                    item.preferenceLabel?.let { label ->
                                        Text(
                                            label,
                                            modifier = Modifier.clickable { overlaySheet.value = WeatherOverlaySheet.Preference(item.preferenceEntry, item.timeRange) },
                                            color = Color(0xFF667085),
                                            style = MaterialTheme.typography.bodySmall
                                        )
                                    }
                                    // The market and order parts of a row are optional; a null
                                    // label leaves them out entirely.
                                    item.marketLabel?.let { WeatherLine(it) }
                                }
                                // The row item goes to the handler so the opened sheet can later
                                // pass its orderWeatherSlotRecordId to the preset or cancel
                                // action.
                                item.orderEntryLabel?.let { label -> TextButton(onClick = { openForecast(item) }) { Text(label) } }
                            }
                        }
                    }
                }
                // The section header is a shared slot lambda whose receiver matches item content.
                item(content = WeatherScreenSlots.weatherGuideTitleItem)
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Asks for the atlas and opens the Atlas sheet in the same tap; until
                        // weatherAtlas arrives WeatherOverlay shows a loading or unavailable
                        // sheet, then recomposes into the real atlas dialog. The button is
                        // disabled while the atlas is loading.
                        Button(onClick = { actions.onOpenWeatherAtlas(); overlaySheet.value = WeatherOverlaySheet.Atlas }, enabled = !state.isAtlasLoading) { Text("天气图鉴") }
                        // This only asks the actions to open the dialog; the dialog itself appears
                        // once the state flag and data below are set.
                        Button(onClick = OpenCountermeasureDialogHandler(actions), enabled = !state.isCountermeasureLoading) { Text("天气应对") }
                    }
                }
            }
        }
    }
    // Copied into a local val so the null check smart-casts for the content below.
    val countermeasure = state.weatherCountermeasure
    // Both the visibility flag and loaded data are required, so a flag set before the data arrives
    // shows nothing yet.
    if (state.isCountermeasureDialogVisible && countermeasure != null) {
        WeatherSheet(title = countermeasure.title, onDismiss = CloseCountermeasureDialogHandler(actions)) {
            WeatherLine(countermeasure.subtitle)
            // Each tool gets its own buy handler; the shared row layout shows its counts and
            // button.
            CountermeasureItem(countermeasure.observatory, BuyObservatoryHandler(actions))
            CountermeasureItem(countermeasure.shuntianOrder, BuyShuntianOrderHandler(actions))
        }
    }
    // Drawn last, after the page, and dismissal empties the slot, which removes the sheet on the
    // next recomposition.
    overlaySheet.value?.let { sheet -> WeatherOverlay(sheet, state, actions) { overlaySheet.value = null } }
}

/** The Shuntian order sheet of the current period: its status once arranged, else the apply step. */
internal fun weatherScreenOpenCurrentOrderSheet(state: WeatherUiState, overlaySheet: MutableState<WeatherOverlaySheet?>) {
    // Only the Unused state leads to the apply sheet; any other current-period state shows the
    // status sheet instead.
    overlaySheet.value = if (state.shuntianOrder.currentPeriod == CurrentPeriodOrderState.Unused) {
        WeatherOverlaySheet.CurrentOperate
    } else {
        WeatherOverlaySheet.CurrentStatus
    }
}

/** The next period's order sheet: its status when one is preset there, else the preset step. */
internal fun weatherScreenOpenForecastOrderSheet(overlaySheet: MutableState<WeatherOverlaySheet?>, ui: WeatherForecastItemUi) {
    // The sheet keeps the whole forecast item so its summary lines and slot record id are still
    // available when a button is pressed.
    overlaySheet.value = if (ui.isOrderEntryViewing) WeatherOverlaySheet.NextPresetStatus(ui) else WeatherOverlaySheet.NextPreset(ui)
}

/**
 * Resolves a sheet value into a title, body lines and buttons, then draws them in one shared
 * WeatherSheet; a loaded atlas is the only case that gets its own dialog instead.
 */
@Composable
private fun WeatherOverlay(sheet: WeatherOverlaySheet, state: WeatherUiState, actions: WeatherActions, onDismiss: () -> Unit) {
    val atlas = state.weatherAtlas
    // An Atlas value with no data yet falls through to the generic sheet below.
    if (sheet == WeatherOverlaySheet.Atlas && atlas != null) {
        WeatherAtlasDialog(ui = atlas, onDismiss = onDismiss, onWeatherMedalsClick = actions::onWeatherMedalsClick)
        return
    }
    val order = state.shuntianOrder
    // Used as an expression, so the when must cover every sheet kind. Each button closes the sheet
    // before it calls its action. The preset status lines fall back to the item's own summary when
    // the order state has none.
    val (title, lines, buttons) = when (sheet) {
        WeatherOverlaySheet.Atlas -> Triple("天气图鉴", listOf(if (state.isAtlasLoading) "正在加载图鉴…" else "图鉴暂不可用"), emptyList<WeatherSheetActionUi>())
        is WeatherOverlaySheet.Preference -> Triple("顾客口味", emptyList<String>(), emptyList())
        is WeatherOverlaySheet.NextPreset -> Triple(
            "预设顺天令",
            sheet.item.orderSummaryLines + "可用顺天令：${order.availableCount}",
            listOf(WeatherSheetActionUi("预设", true, order.availableCount > 0) { onDismiss(); actions.onPresetNextOrder(sheet.item.orderWeatherSlotRecordId) })
        )
        is WeatherOverlaySheet.NextPresetStatus -> Triple(
            "顺天令已预设",
            order.nextSummaryLines.ifEmpty { sheet.item.orderSummaryLines },
            if (order.nextPeriod == NextPeriodOrderState.Preset) {
                // Cancel is offered only while the next period is still Preset; in any other state
                // the status sheet shows just the close button.
                listOf(WeatherSheetActionUi("取消预设", false) { onDismiss(); actions.onCancelNextPreset(sheet.item.orderWeatherSlotRecordId) })
            } else emptyList()
        )
        // The current period's status is read-only; only the close button is left.
        WeatherOverlaySheet.CurrentStatus -> Triple("本时段顺天令", order.currentSummaryLines, emptyList())
        // Apply is disabled when no orders remain; for example, with availableCount 0 the sheet
        // reads "可用顺天令：0" and the 使用 button cannot be pressed.
        WeatherOverlaySheet.CurrentOperate -> Triple(
            "使用顺天令",
            order.currentSummaryLines + "可用顺天令：${order.availableCount}",
            listOf(WeatherSheetActionUi("使用", true, order.availableCount > 0) { onDismiss(); actions.onApplyCurrentOrder() })
        )
    }
    WeatherSheet(title = title, onDismiss = onDismiss) {
        // A Preference sheet has no lines or buttons of its own, so its body comes from the entry
        // instead.
        if (sheet is WeatherOverlaySheet.Preference) PreferenceBody(sheet.entry, sheet.unobservedTimeRange)
        lines.forEach { WeatherLine(it) }
        // The last order action message is appended to every sheet kind, including preference and
        // atlas fallback sheets.
        state.orderActionMessage?.let { WeatherLine(it) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Emphasized actions such as 预设 and 使用 get a filled button; the cancel action gets an
            // outlined one.
            buttons.forEach { b ->
                if (b.emphasized) Button(onClick = b.onClick, enabled = b.enabled) { Text(b.text) }
                else OutlinedButton(onClick = b.onClick, enabled = b.enabled) { Text(b.text) }
            }
            // Close is always the last button, so every sheet can be dismissed even when it has no
            // actions.
            TextButton(onClick = onDismiss) { Text("关闭") }
        }
    }
}

/**
 * A null entry means the period is unobserved, so only the hint line with its time range is drawn.
 * Each tag group and its heading appear only when that list is non-empty, and blank summary or
 * hint text disappears through WeatherLine.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PreferenceBody(entry: WeatherPreferenceEntryUi?, unobservedTimeRange: String) {
    if (entry == null) {
        WeatherLine("${unobservedTimeRange}的天气尚未观测，使用观天台可提前看到顾客口味。")
        return
    }
    WeatherLine(entry.timeRange)
    WeatherLine(entry.summary)
    if (entry.easierToThinkTags.isNotEmpty()) {
        WeatherLine("更容易想吃")
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) { entry.easierToThinkTags.forEach { WeatherPreferenceTagPill(it) } }
    }
    if (entry.harderToThinkTags.isNotEmpty()) {
        WeatherLine("不太想吃")
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) { entry.harderToThinkTags.forEach { WeatherPreferenceTagPill(it) } }
    }
    WeatherLine(entry.hint)
}

/**
 * Shows one countermeasure tool with its counts; the hint line is optional, and a blank action
 * label falls back to 购买.
 */
@Composable
private fun CountermeasureItem(item: WeatherCountermeasureItemUi, onAction: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        TownAsyncImage(url = item.iconUrl, contentDescription = item.name, modifier = Modifier.size(40.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text("${item.name}  ${item.kindLabel}", fontWeight = FontWeight.SemiBold)
            WeatherLine(item.metaLabel)
            WeatherLine(item.detailDescription)
            item.hintLabel?.let { WeatherLine(it) }
            WeatherLine("拥有 ${item.ownedCount}")
        }
        Button(onClick = onAction) { Text(item.actionLabel.ifBlank { "购买" }) }
    }
}

/**
 * Internal rather than private because WeatherScreenSlots builds its header item from it.
 */
@Composable
internal fun SectionTitle(text: String) {
    Text(text, modifier = Modifier.padding(top = 6.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
}

/**
 * Blank text emits nothing, which lets callers pass labels that may be empty without checking them
 * first.
 */
@Composable
private fun WeatherLine(text: String) {
    if (text.isNotBlank()) Text(text, color = Color(0xFF475467), style = MaterialTheme.typography.bodySmall)
}

/**
 * The white is 85% opaque, so the weather gradient shows faintly through each card.
 */
@Composable
private fun WeatherCard(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White.copy(alpha = 0.85f)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) { content() }
}

/**
 * Tapping outside or pressing back calls onDismiss; for overlay sheets that clears the shared
 * slot.
 */
@Composable
private fun WeatherSheet(title: String, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = Color.White) {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                content()
            }
        }
    }
}
