/*
 * Shows a modal weather atlas that lists every weather entry in `WeatherAtlasUi` as a styled card,
 * with a header and a summary row fixed above a scrolling list. `WeatherAtlasDialog` caps the
 * dialog height from the viewport, sorts the entries once per change of entries or current
 * weather, and passes each entry to `WeatherAtlasEntryCard`. The card derives a palette from the
 * entry's discovery state and tone, then builds its chips and text rows from the private
 * `AtlasStatePill` and `AtlasInfoStrip`. No state is kept apart from the remembered sort, and both
 * callbacks come from the caller.
 */
package com.dorbevan.tastytown.ui.weather.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo
import com.dorbevan.tastytown.ui.weather.state.WeatherAtlasEntryUi
import com.dorbevan.tastytown.ui.weather.state.WeatherAtlasTone
import com.dorbevan.tastytown.ui.weather.state.WeatherAtlasUi
import com.dorbevan.tastytown.ui.weather.state.WeatherMedalCollectionUi
import org.jetbrains.compose.resources.painterResource

/**
 * Stateless dialog: the caller owns `ui` and decides when to hide it. `onDismiss` runs both from
 * the platform dismiss request and from the header close button.
 */
@Composable
fun WeatherAtlasDialog(
    ui: WeatherAtlasUi,
    onDismiss: () -> Unit,
    onWeatherMedalsClick: () -> Unit,
) {
    val viewport = LocalAdaptiveViewportInfo.current
    // With a known frame height, the cap is 76% of it, but never above 820dp. A 900dp frame gives
    // 684dp; a 1200dp frame gives 912dp, which is clamped to 820dp. When `frameHeight` is null,
    // the fixed 600dp cap applies.
    val dialogMaxHeight = viewport.frameHeight?.let { minOf(820.dp, it * 0.76f) } ?: 600.dp
    // The sort reruns only when the entries or the current weather name change. Descending on a
    // Boolean puts `true` first, so the discovered current weather leads, then other discovered
    // entries, then undiscovered ones, each group ordered by name. For example, current "Rain"
    // (discovered), "Fog" (discovered) and "Acid" (undiscovered) sort as Rain, Fog, Acid. An
    // undiscovered entry whose name matches the current weather is not lifted to the top.
    val sortedEntries = remember(ui.entries, ui.currentWeatherName) {
        ui.entries.sortedWith(
            compareByDescending<WeatherAtlasEntryUi> {
                it.isDiscovered && it.weatherName == ui.currentWeatherName
            }.thenByDescending {
                it.isDiscovered
            }.thenBy {
                it.weatherName
            }
        )
    }
    val dialogShape = RoundedCornerShape(28.dp)
    // The platform default width is turned off so that the Surface's 92% width and 760dp maximum
    // decide the dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The Surface is transparent so the Column's gradient shows through, while the Surface
        // still casts the shadow in the rounded shape.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .widthIn(max = 760.dp)
                .heightIn(max = dialogMaxHeight),
            shape = dialogShape,
            color = Color.Transparent,
            shadowElevation = 12.dp,
        ) {
            // Clipping comes before the background so the gradient follows the rounded corners.
            // The border is drawn over the edge, and the padding then insets the content inside
            // it.
            Column(
                modifier = Modifier
                    .clip(dialogShape)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFFFFFCF7),
                                Color(0xFFFFF6EA),
                                Color(0xFFFFFBF5),
                            )
                        )
                    )
                    .border(1.dp, Color(0xFFE3CDA4), dialogShape)
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                WeatherAtlasHeader(onDismiss = onDismiss)
                Spacer(modifier = Modifier.height(10.dp))
                WeatherAtlasOverviewCard(
                    currentWeatherName = ui.currentWeatherName,
                    seenCount = ui.seenCount,
                    totalCount = ui.totalCount,
                    weatherMedals = ui.weatherMedals,
                    onWeatherMedalsClick = onWeatherMedalsClick,
                )
                Spacer(modifier = Modifier.height(10.dp))
                // `weight(1f, fill = false)` gives the list only the height left under the dialog
                // cap once the header and summary are measured. It does not stretch a short list
                // to that full height. The list scrolls on its own while the rows above it stay in
                // place.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keying by `id` keeps each row's identity when the sort order changes; two
                    // entries with the same id would make LazyColumn throw. `isCurrentWeather`
                    // matches by name only, and the card still requires discovery before it
                    // highlights a row.
                    items(sortedEntries, key = { it.id }) { entry ->
                        WeatherAtlasEntryCard(entry = entry, isCurrentWeather = ui.currentWeatherName == entry.weatherName)
                    }
                }
            }
        }
    }
}

/**
 * The title takes all remaining width through its weight, which keeps the close button at the
 * row's end.
 */
@Composable
private fun WeatherAtlasHeader(
    onDismiss: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "天气图鉴",
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge,
            color = Color(0xFF4F3521),
            fontWeight = FontWeight.ExtraBold,
        )
        DialogCloseButton(onClick = onDismiss)
    }
}

/**
 * Three equal-width metrics sit in one row, aligned start, center and end from left to right.
 */
@Composable
private fun WeatherAtlasOverviewCard(
    currentWeatherName: String,
    seenCount: Int,
    totalCount: Int,
    weatherMedals: WeatherMedalCollectionUi,
    onWeatherMedalsClick: () -> Unit,
) {
    val cardShape = RoundedCornerShape(18.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(Brush.verticalGradient(listOf(Color(0xFFFFF7EA), Color(0xFFFFFBF4))))
            .border(1.dp, Color(0xFFE9D5B3), cardShape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        AtlasOverviewMetric(
            modifier = Modifier.weight(1f),
            label = "当前天气",
            value = currentWeatherName,
        )
        AtlasOverviewMetric(
            modifier = Modifier.weight(1f),
            label = "已见种类",
            value = "$seenCount/$totalCount",
            textAlign = TextAlign.Center,
        )
        // The medal metric reacts to taps only when `categoryCode` is non-blank. The arrow stays
        // in the text either way. Clipping before `clickable` keeps the touch ripple inside the
        // 8dp rounded corners.
        val hasMedalEntry = weatherMedals.categoryCode.isNotBlank()
        AtlasOverviewMetric(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(8.dp))
                .clickable(enabled = hasMedalEntry, onClick = onWeatherMedalsClick),
            label = "天气勋章",
            value = "${weatherMedals.collectedCount}/${weatherMedals.totalCount}  ›",
            valueColor = Color(0xFF9A6828),
            textAlign = TextAlign.End,
        )
    }
}

/**
 * Label and value share one alignment. Both fill the column width, so that alignment acts across
 * the whole metric cell. The value is kept to one line and ellipsized.
 */
@Composable
private fun AtlasOverviewMetric(
    modifier: Modifier = Modifier,
    label: String,
    value: String,
    valueColor: Color = Color(0xFF5A412A),
    textAlign: TextAlign = TextAlign.Start,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = label,
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.labelMedium,
            color = Color(0xFFA28362),
            fontWeight = FontWeight.Bold,
            textAlign = textAlign,
        )
        Text(
            text = value,
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyMedium,
            color = valueColor,
            fontWeight = FontWeight.SemiBold,
            textAlign = textAlign,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * The palette is picked by the first matching branch. An undiscovered entry always gets the muted
 * grey palette, whatever its tone. Discovered entries get the palette for their tone. Any tone not
 * listed falls to the warm `else` palette.
 */
@Composable
internal fun WeatherAtlasEntryCard(
    entry: WeatherAtlasEntryUi,
    isCurrentWeather: Boolean,
) {
    val tone = when {
        !entry.isDiscovered -> AtlasToneSpec(
            topColor = Color(0xFFF7F1E9),
            bottomColor = Color(0xFFF4EEE7),
            border = Color(0xFFDDD1C3),
            selectedBorder = Color(0xFFCFC1B1),
            iconBg = Color(0xFFEFE6DA),
            iconBorder = Color(0xFFDACDBE),
            statePillBg = Color(0xFFE9E1D8),
            statePillText = Color(0xFFA39484),
            currentPillBg = Color(0xFFE9E1D8),
            currentPillText = Color(0xFFA39484),
        )
        entry.tone == WeatherAtlasTone.Sunny -> AtlasToneSpec(
            topColor = Color(0xFFFFF8E8),
            bottomColor = Color(0xFFFFFCF4),
            border = Color(0xFFEBD7AB),
            selectedBorder = Color(0xFFC89A40),
            iconBg = Color(0xFFFFEFBE),
            iconBorder = Color(0xFFE4C978),
            statePillBg = Color(0xFFFFECB9),
            statePillText = Color(0xFF9C7328),
            currentPillBg = Color(0xFFFFF1D2),
            currentPillText = Color(0xFFB07D32),
        )
        entry.tone == WeatherAtlasTone.Rainy -> AtlasToneSpec(
            topColor = Color(0xFFF2F7FF),
            bottomColor = Color(0xFFFCFEFF),
            border = Color(0xFFD6E0EE),
            selectedBorder = Color(0xFF84A7D7),
            iconBg = Color(0xFFE4EEFC),
            iconBorder = Color(0xFFC7DBF4),
            statePillBg = Color(0xFFDDEAFF),
            statePillText = Color(0xFF5578A8),
            currentPillBg = Color(0xFFE9F2FF),
            currentPillText = Color(0xFF6283B5),
        )
        entry.tone == WeatherAtlasTone.Cloudy -> AtlasToneSpec(
            topColor = Color(0xFFFBF6EF),
            bottomColor = Color(0xFFFFFCF8),
            border = Color(0xFFE2D5C4),
            selectedBorder = Color(0xFFB79D78),
            iconBg = Color(0xFFF2E8DA),
            iconBorder = Color(0xFFE1CFB7),
            statePillBg = Color(0xFFF2E8DA),
            statePillText = Color(0xFF866E54),
            currentPillBg = Color(0xFFFFF1DC),
            currentPillText = Color(0xFFAF7E39),
        )
        entry.tone == WeatherAtlasTone.Cold -> AtlasToneSpec(
            topColor = Color(0xFFF5F3FF),
            bottomColor = Color(0xFFFCFBFF),
            border = Color(0xFFDCD4F1),
            selectedBorder = Color(0xFF998DD2),
            iconBg = Color(0xFFE8E2FF),
            iconBorder = Color(0xFFD1C6F0),
            statePillBg = Color(0xFFE7E1FB),
            statePillText = Color(0xFF7869B1),
            currentPillBg = Color(0xFFF0EBFF),
            currentPillText = Color(0xFF8A7CC4),
        )
        entry.tone == WeatherAtlasTone.Hot -> AtlasToneSpec(
            topColor = Color(0xFFFFF3E6),
            bottomColor = Color(0xFFFFFBF4),
            border = Color(0xFFE8CBA8),
            selectedBorder = Color(0xFFCF8E4E),
            iconBg = Color(0xFFFFE3C7),
            iconBorder = Color(0xFFE6BB85),
            statePillBg = Color(0xFFFFE3C2),
            statePillText = Color(0xFFA2662E),
            currentPillBg = Color(0xFFFFECD7),
            currentPillText = Color(0xFFB27338),
        )
        else -> AtlasToneSpec(
            topColor = Color(0xFFFFF7EF),
            bottomColor = Color(0xFFFFFCF8),
            border = Color(0xFFE3D5C2),
            selectedBorder = Color(0xFFB48C62),
            iconBg = Color(0xFFF4EBDD),
            iconBorder = Color(0xFFE0CFB8),
            statePillBg = Color(0xFFF2E7D8),
            statePillText = Color(0xFF8A6947),
            currentPillBg = Color(0xFFFFF0DC),
            currentPillText = Color(0xFFB07C39),
        )
    }
    val cardShape = RoundedCornerShape(22.dp)
    // A discovered card uses the entry's own gradient colors. Only undiscovered cards use the
    // palette's top and bottom colors, so for discovered entries the tone affects only borders and
    // pills.
    val backgroundColors = if (entry.isDiscovered) {
        entry.backgroundColors
    } else {
        listOf(tone.topColor, tone.bottomColor)
    }
    // Highlighting needs discovery as well as a name match, so an undiscovered current weather
    // gets neither the thicker 1.6dp accent border nor the current pill.
    val selected = isCurrentWeather && entry.isDiscovered

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(Brush.verticalGradient(backgroundColors))
            .border(
                if (selected) 1.6.dp else 1.dp,
                if (selected) tone.selectedBorder else tone.border,
                cardShape,
            )
            .padding(13.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon slot is always 46dp. A discovered icon gets only 2dp padding. An
            // undiscovered one sits on a tinted rounded tile with a border and 4dp inner padding.
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .then(
                        if (entry.isDiscovered) {
                            Modifier.padding(2.dp)
                        } else {
                            Modifier
                                .clip(RoundedCornerShape(14.dp))
                                .background(tone.iconBg)
                                .border(1.dp, tone.iconBorder, RoundedCornerShape(14.dp))
                                .padding(4.dp)
                        }
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // An empty URL skips loading and shows the bundled placeholder directly. Otherwise
                // the same placeholder stands in while loading and on error. Both branches fade
                // undiscovered icons to 34% alpha.
                if (entry.iconUrl.isNotEmpty()) {
                    TownAsyncImage(
                        url = entry.iconUrl,
                        contentDescription = entry.weatherName,
                        modifier = Modifier
                            .fillMaxSize()
                            .alpha(if (entry.isDiscovered) 1f else 0.34f),
                        contentScale = ContentScale.Fit,
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = painterResource(Res.drawable.placeholder_64),
                    )
                } else {
                    Image(
                        painter = painterResource(Res.drawable.placeholder_64),
                        contentDescription = entry.weatherName,
                        modifier = Modifier
                            .fillMaxSize()
                            .alpha(if (entry.isDiscovered) 1f else 0.34f),
                        contentScale = ContentScale.Fit,
                    )
                }
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // `fill = false` lets the name take only the width it needs, so the pills
                        // sit right after it. The name shrinks and ellipsizes only when the pills
                        // would not fit.
                        Text(
                            text = entry.weatherName,
                            modifier = Modifier.weight(1f, fill = false),
                            style = MaterialTheme.typography.titleSmall,
                            color = if (entry.isDiscovered) Color(0xFF4F3521) else Color(0xFF9B8E80),
                            fontWeight = FontWeight.ExtraBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // The rarity pill appears only for discovered entries with a non-blank
                        // label, so an undiscovered entry does not show its rarity.
                        if (entry.isDiscovered && entry.rarityLabel.isNotBlank()) {
                            AtlasStatePill(
                                text = entry.rarityLabel,
                                bg = tone.statePillBg,
                                fg = tone.statePillText,
                                compact = true,
                            )
                        }
                        if (selected) {
                            AtlasStatePill(
                                text = "当前",
                                bg = tone.currentPillBg,
                                fg = tone.currentPillText,
                                compact = true,
                            )
                        }
                    }
                    // The count pill sits outside the weighted inner row, so it keeps its full
                    // width at the row's end. Discovered entries show `detail.encounterCount`;
                    // undiscovered ones show the unseen label instead.
                    AtlasStatePill(
                        text = if (entry.isDiscovered) "已见${entry.detail.encounterCount}次" else "未见",
                        bg = tone.statePillBg,
                        fg = tone.statePillText,
                    )
                }
                // The summary has no line limit, so long text grows the card in height rather than
                // being cut.
                Text(
                    text = entry.summary,
                    style = MaterialTheme.typography.bodySmall,
                    color = if (entry.isDiscovered) Color(0xFF7A634C) else Color(0xFFA89C90),
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = MaterialTheme.typography.bodySmall.lineHeight,
                )
            }
        }

        // The preference strip is always present. Only a null summary is replaced by the fallback
        // text; an empty string is shown as empty. Its colors switch to muted greys for
        // undiscovered entries.
        AtlasInfoStrip(
            title = "偏好",
            content = entry.preferenceSummary ?: "尚未记录",
            accent = if (entry.isDiscovered) Color(0xFFC18A45) else Color(0xFFB1A395),
            background = if (entry.isDiscovered) Color(0xFFFFF3DA) else Color(0xFFF1EBE3),
            textColor = if (entry.isDiscovered) Color(0xFF8A6336) else Color(0xFFA79A8C),
        )

        // The market strip is shown only when the summary is neither null nor blank. It uses fixed
        // green colors whatever the discovery state.
        entry.marketSummary?.takeIf { it.isNotBlank() }?.let { marketSummary ->
            AtlasInfoStrip(
                title = "菜市",
                content = marketSummary,
                accent = Color(0xFF7EA285),
                background = Color(0xFFEAF5EB),
                textColor = Color(0xFF5E7E64),
            )
        }

    }
}

/**
 * A 999dp corner radius exceeds half of any realistic pill height, so the pill is always a full
 * capsule. `compact` narrows only the horizontal padding, from 9dp to 6dp.
 */
@Composable
private fun AtlasStatePill(
    text: String,
    bg: Color,
    fg: Color,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .padding(horizontal = if (compact) 6.dp else 9.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelSmall,
            color = fg,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * The title gets a full-width colon appended and keeps its natural width. The content takes the
 * remaining width and wraps freely.
 */
@Composable
private fun AtlasInfoStrip(
    title: String,
    content: String,
    accent: Color,
    background: Color,
    textColor: Color,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(background)
            .border(1.dp, accent.copy(alpha = 0.16f), RoundedCornerShape(14.dp))
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = "$title：",
            style = MaterialTheme.typography.labelMedium,
            color = accent,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = content,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall,
            color = textColor,
            fontWeight = FontWeight.SemiBold,
            lineHeight = MaterialTheme.typography.bodySmall.lineHeight,
        )
    }
}
