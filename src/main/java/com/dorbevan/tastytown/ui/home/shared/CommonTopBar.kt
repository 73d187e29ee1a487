/*
 * Draws a screen's top bar with a back button, a single-line title, an optional weather entry and
 * an optional home button, over a background that fades out and also covers the status bar. The
 * weather entry reads its icon URL from the global UI state and opens a popup through the weather
 * host from the composition. Tapping it calls the host's open callback and then sets a dialog flag
 * held in this bar. While that flag is set, the dialog reads the host's popup and loading state
 * until it clears the flag on dismiss.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_back_left
import com.dorbevan.tastytown.resources.ui_home_back
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.LocalWeatherPopup
import com.dorbevan.tastytown.ui.home.WeatherPopupHost
import com.dorbevan.tastytown.ui.home.dialogs.WeatherPopupDialog
import org.jetbrains.compose.resources.painterResource

@Composable
fun CommonTopBar(
    title: String,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    onHomeClick: () -> Unit = { AppEventBus.emit(AppEventBus.Event.ReturnToHome) },
    showWeatherEntry: Boolean = true,
    height: Dp = 56.dp,
    showBottomDivider: Boolean = true,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    backgroundBrush: Brush? = null,
    drawBackground: Boolean = true,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    // allow hiding the Home entry from the TopBar
    showHomeEntry: Boolean = true,
) {
    // foreground color for the title and the surface content
    val fg = contentColor
    // Held per bar instance and independent of the entry, so an open dialog stays up even if the
    // entry later hides.
    var showWeatherDialog by remember { mutableStateOf(false) }
    val globalUi = LocalGlobalUiState.current
    val weatherIconUrl = globalUi.toolbarWeatherIconUrl
    val weatherHost = LocalWeatherPopup.current
    // An empty URL hides the weather entry even when showWeatherEntry is true.
    val hasWeatherIcon = weatherIconUrl.isNotEmpty()
    // For example, a 24dp status bar with the default 56dp height gives an 80dp background block.
    val statusTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    // The default gradient runs from the solid color at the top, through 0.96 and 0.85 alpha, to
    // fully transparent at the bottom edge, so content behind the bar shows through near its lower
    // edge.
    val effectiveBrush = backgroundBrush ?: Brush.verticalGradient(
        colors = listOf(
            backgroundColor,
            backgroundColor.copy(alpha = 0.96f),
            backgroundColor.copy(alpha = 0.85f),
            backgroundColor.copy(alpha = 0.0f)
        )
    )

    // The surface is transparent with no shadow, so only the gradient block is visible; it still
    // supplies the content color to its children.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = Color.Transparent,
        contentColor = fg,
        shadowElevation = 0.dp
    ) {
        // The box stacks its children in order, so the background column is drawn first and the
        // bar content paints over it.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            if (drawBackground) {
                // 渐变绘制为绝对定位，尺寸 = 状态栏高度 + 顶栏高度，起点从屏幕 (0,0) 开始
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(statusTop + height)
                        .background(effectiveBrush)
                ) {}
            }
            // 顶栏本体始终置于渐变上方，并竖向自然延伸；不参与渐变高度
            Column(modifier = Modifier.fillMaxWidth().statusBarsPadding()) {
                // The bar's fixed height excludes the status bar, which the enclosing column's
                // padding already skips.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(height)
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // custom back button
                    BackNavButton(onClick = onBackClick)
                    Spacer(Modifier.width(6.dp))

                    // The title sits in a weighted row, so it is measured after the buttons and a
                    // long title is ellipsized to the width left for it.
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = title,
                            color = fg,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )

                        // With the weather entry shown, this row and the spacer after the entry
                        // split the free space equally. Otherwise this spacer pushes the home
                        // entry to the end.
                        Spacer(modifier = Modifier.weight(1f))
                    }

                    // With 200dp of free width, the title row and the trailing spacer each get
                    // 100dp, so the weather entry starts halfway across the free space.
                    if (showWeatherEntry && hasWeatherIcon) {
                        // The remembered lambda is rebuilt only when the host changes. The host's
                        // onOpen runs before the flag is set, so the host is notified before the
                        // dialog first reads its popup and loading state.
                        val callbackHost = remember(weatherHost) {
                            {
                                weatherHost.onOpen()
                                showWeatherDialog = true
                            }
                        }
                        WeatherEntryButton(onClick = callbackHost)
                        Spacer(modifier = Modifier.weight(1f))
                    }

                    // When hidden and the weather entry is absent, the title row's spacer leaves
                    // the trailing side of the bar empty.
                    if (showHomeEntry) {
                        HomeNavButton(onClick = onHomeClick)
                    }
                }
                // A hairline divider at half-alpha outline color sits under the row, inside the
                // padded column, so it lies within the bar's content rather than at the gradient's
                // edge.
                if (showBottomDivider) {
                    HorizontalDivider(
                        thickness = Dp.Hairline,
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)
                    )
                }
            }
        }
    }
    // The dialog is composed outside the surface, so it does not depend on the bar's layout or the
    // background flag.
    if (showWeatherDialog) {
        val popup = weatherHost.popup
        val isLoading = weatherHost.isLoading
        // This is remembered with no keys because it only clears this bar's own flag.
        val dismiss = remember { { showWeatherDialog = false } }
        WeatherPopupDialog(
            popup = popup,
            isLoading = isLoading,
            onDismiss = dismiss,
            onViewWeather = weatherHost.onViewWeather,
            onAdjustMenu = weatherHost.onAdjustMenu
        )
    }
}

/**
 * The back control has no press indication. The vertical padding wraps the 30x40dp box, so it
 * takes 52dp of height, and the icon sits at the start, against the row's 8dp inset.
 */
@Composable
private fun BackNavButton(
    onClick: () -> Unit,
) {
    // The interaction source is remembered so the same instance is kept across recompositions.
    val interaction = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .padding(vertical = 6.dp)
            .size(width = 30.dp, height = 40.dp)
            .clickable(interaction, indication = null, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.CenterStart
    ) {
        Image(
            painter = painterResource(Res.drawable.ui_back_left),
            contentDescription = "返回",
            modifier = Modifier.size(20.dp)
        )
    }
}

/**
 * The home control is a 40dp box with no press indication. The icon is aligned to the end so it
 * lines up with the row's trailing padding.
 */
@Composable
private fun HomeNavButton(
    onClick: () -> Unit,
) {
    val interaction = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .padding(vertical = 6.dp)
            .size(40.dp)
            .clickable(interaction, indication = null, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.CenterEnd
    ) {
        Image(
            painter = painterResource(Res.drawable.ui_home_back),
            contentDescription = "回到首页",
            modifier = Modifier.size(24.dp)
        )
    }
}

/**
 * Unlike the two navigation buttons, this entry shows the current indication when pressed.
 */
@Composable
private fun WeatherEntryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val interaction = remember { MutableInteractionSource() }
    // Clipping comes before clickable, so the press indication is confined to the circle.
    Box(
        modifier = modifier
            .padding(vertical = 6.dp)
            .size(40.dp)
            .clip(CircleShape)
            .clickable(interaction, indication = LocalIndication.current, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Scaling draws the 32dp icon at about 35.2dp without changing its measured size, so it
        // still fits inside the 40dp circle.
        ToolbarWeatherIcon(
            modifier = Modifier
                .size(32.dp)
                .scale(1.1f)
        )
    }
}
