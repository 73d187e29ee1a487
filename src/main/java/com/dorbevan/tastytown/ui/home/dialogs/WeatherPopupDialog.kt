/*
 * Renders a weather popup as a modal Compose dialog. The caller passes a nullable popup model, a
 * loading flag and three callbacks. A gradient card holds a fixed icon slot, then either the
 * popup's details or a status message, then a row of two buttons. Each button runs onDismiss
 * before its own action. The private helpers below draw the preference tag groups, the period pill
 * and each buff row, and they get all their data from the popup model.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.contract.WeatherPreferenceTag
import com.dorbevan.tastytown.ui.weather.shared.WeatherPreferenceTagPill
import com.dorbevan.tastytown.ui.weather.state.WeatherBuffType
import com.dorbevan.tastytown.ui.weather.state.WeatherBuffUi
import com.dorbevan.tastytown.ui.weather.state.WeatherPopupUi

import org.jetbrains.compose.resources.painterResource

/**
 * A null popup means no data is available yet, and isLoading then picks between a spinner with
 * loading text and a placeholder with unavailable text. Once popup is non-null, its content is
 * shown whatever isLoading says.
 */
@Composable
fun WeatherPopupDialog(
    popup: WeatherPopupUi?,
    isLoading: Boolean,
    onDismiss: () -> Unit,
    onViewWeather: () -> Unit,
    onAdjustMenu: () -> Unit,
) {
    // The same shape is used for both clip and border, so the border follows the rounded corners
    // that the background is clipped to.
    val shape = RoundedCornerShape(24.dp)
    // Turning off usePlatformDefaultWidth lets the width modifiers on the card below set its size
    // instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The two-color fallback keeps the card filled with a gradient while popup is still null.
        val gradient = popup?.backgroundColors ?: listOf(Color(0xFFD6E4FF), Color(0xFFFFF0D5))
        // The width is 84% of the available width, capped at 440dp. For example, 400dp gives
        // 336dp, while 600dp would give 504dp and is clamped to 440dp. Height is capped at 620dp,
        // and taller content scrolls inside the Column.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.84f)
                .widthIn(max = 440.dp)
                .heightIn(max = 620.dp)
                .clip(shape)
                .background(Brush.verticalGradient(gradient))
                .border(1.dp, Color.White.copy(alpha = 0.3f), shape),
        ) {
            // Box draws its children in order, so these faint circles are declared before the
            // Column and sit underneath the content.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(72.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.05f)),
            )
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.035f)),
            )
            // verticalScroll comes before padding, so the 20dp inset scrolls together with the
            // content instead of staying fixed at the edges.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The fixed 64dp slot keeps the text below from shifting when the spinner is
                // replaced by the icon or the placeholder.
                Box(
                    modifier = Modifier.size(64.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The spinner shows only while nothing is loaded yet. A refresh that already
                    // has a popup keeps showing that popup's icon.
                    if (isLoading && popup == null) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(28.dp),
                            color = Color(0xFF233B52).copy(alpha = 0.6f),
                            strokeWidth = 2.dp,
                        )
                    } else if (popup != null && popup.iconUrl.isNotEmpty()) {
                        // The placeholder and error painters use the same drawable, so a slow load
                        // and a failed load look alike.
                        TownAsyncImage(
                            url = popup.iconUrl,
                            contentDescription = popup.weatherName,
                            modifier = Modifier.size(62.dp),
                            contentScale = ContentScale.Fit,
                            placeholder = painterResource(Res.drawable.placeholder_64),
                            error = painterResource(Res.drawable.placeholder_64),
                        )
                    } else {
                        // This branch covers two cases: no popup when not loading, and a popup
                        // whose iconUrl is empty.
                        Image(
                            painter = painterResource(Res.drawable.placeholder_64),
                            contentDescription = null,
                            modifier = Modifier.size(62.dp),
                            contentScale = ContentScale.Fit,
                        )
                    }
                }
                if (popup != null) {
                    // The name is limited to one line with an ellipsis, so a long name cannot push
                    // the layout taller.
                    Text(
                        text = popup.weatherName,
                        style = MaterialTheme.typography.headlineSmall,
                        color = Color(0xFF233B52),
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    PopupMiniPill(text = popup.periodLabel)
                    // isNotBlank also skips a subtitle made only of whitespace, not just an empty
                    // one.
                    if (popup.subtitle.isNotBlank()) {
                        Text(
                            text = popup.subtitle,
                            style = MaterialTheme.typography.bodySmall,
                            color = Color(0xFF3D556B).copy(alpha = 0.96f),
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                        )
                    }
                    val preference = popup.preferenceEntry
                    // The card is drawn only if at least one list has tags. Each group also
                    // returns early when its own list is empty. If only the first list has tags,
                    // the card holds just the first group.
                    if (preference.easierToThinkTags.isNotEmpty() || preference.harderToThinkTags.isNotEmpty()) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(16.dp))
                                .background(Color.White.copy(alpha = 0.38f))
                                .border(1.dp, Color.White.copy(alpha = 0.30f), RoundedCornerShape(16.dp))
                                .padding(12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            PopupPreferenceGroup(
                                title = "菜单里多安排这类菜",
                                tags = preference.easierToThinkTags,
                            )
                            PopupPreferenceGroup(
                                title = "这类菜可以少安排些",
                                tags = preference.harderToThinkTags,
                            )
                        }
                    }
                    // Buffs are listed in the order the popup model gives them, and the tinted box
                    // is left out when there are none.
                    if (popup.buffs.isNotEmpty()) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFFFF3D4).copy(alpha = 0.76f))
                                .padding(horizontal = 10.dp, vertical = 9.dp),
                            verticalArrangement = Arrangement.spacedBy(5.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            popup.buffs.forEach { buff ->
                                PopupBuffLine(buff = buff)
                            }
                        }
                    }
                } else {
                    // This message stands in for all the details while popup is null, and its
                    // wording depends only on isLoading.
                    Text(
                        text = if (isLoading) "正在查看天象…" else "天气信息暂不可用，可进入天气页查看。",
                        style = MaterialTheme.typography.bodySmall,
                        color = Color(0xFF3D556B),
                        textAlign = TextAlign.Center,
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The lambda is remembered with both callbacks as keys, so it is rebuilt only
                    // when one of them changes. The dialog is dismissed before the weather action
                    // runs.
                    val viewOnClick = remember(onDismiss, onViewWeather) {
                        { onDismiss(); onViewWeather() }
                    }
                    OutlinedButton(
                        onClick = viewOnClick,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(12.dp),
                        colors = androidx.compose.material3.ButtonDefaults.outlinedButtonColors(
                            contentColor = Color(0xFF4B6178),
                        ),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp),
                    ) {
                        Text("查看天气", maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    // This uses the same pattern as the first button: dismiss first, then call
                    // onAdjustMenu. Both buttons use weight 1f, so they split the row evenly.
                    val adjustOnClick = remember(onDismiss, onAdjustMenu) {
                        { onDismiss(); onAdjustMenu() }
                    }
                    Button(
                        onClick = adjustOnClick,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF42658A),
                            contentColor = Color.White,
                        ),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp),
                    ) {
                        Text("调整饭店", maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }
}

/**
 * When the tag list is empty, this emits nothing at all, so no title is left hanging without tags.
 * FlowRow needs the experimental layout opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PopupPreferenceGroup(
    title: String,
    tags: List<WeatherPreferenceTag>,
) {
    if (tags.isEmpty()) return
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.labelMedium,
            color = Color(0xFF3D556B),
            fontWeight = FontWeight.Bold,
        )
        // FlowRow wraps the tag pills onto further lines when they don't fit the card's width,
        // with 5dp gaps both across and down.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            tags.forEach { tag ->
                WeatherPreferenceTagPill(tag = tag)
            }
        }
    }
}

@Composable
private fun PopupMiniPill(text: String) {
    // A 999dp corner radius is more than half the height of any pill this size, so both ends come
    // out as full semicircles.
    val pill = RoundedCornerShape(999.dp)
    Box(
        modifier = Modifier
            .clip(pill)
            .background(Color.White.copy(alpha = 0.20f))
            .border(1.dp, Color.White.copy(alpha = 0.24f), pill)
            .padding(horizontal = 9.dp, vertical = 3.dp),
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelSmall,
            color = Color(0xFF4B6178),
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
private fun PopupBuffLine(buff: WeatherBuffUi) {
    // textColor only checks for Positive, so any other type gets the muted color. The when for
    // markerColor has no else branch, so it compiles only while Positive and Negative cover every
    // buff type.
    val isPositive = buff.type == WeatherBuffType.Positive
    val textColor = if (isPositive) Color(0xFF8C6334) else Color(0xFF627B92)
    val markerColor = when (buff.type) {
        WeatherBuffType.Positive -> Color(0xFFD89543)
        WeatherBuffType.Negative -> Color(0xFF7B98B2)
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The 6dp dot uses markerColor, while the label next to it uses textColor. A positive buff
        // shows a warm dot with brown text; a negative one shows a blue-grey dot with grey text.
        Box(
            modifier = Modifier
                .size(6.dp)
                .clip(CircleShape)
                .background(markerColor),
        )
        Text(
            text = buff.label,
            style = MaterialTheme.typography.bodySmall,
            color = textColor,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
