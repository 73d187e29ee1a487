/*
 * Builds the top of a home screen: a header stacked over a tinted strip that hosts caller-supplied
 * level content, a small entry link whose text and clickability follow a saving flag, and a row of
 * three resource pills. CleanHomeResources reads coin, stamina and oil values from
 * LocalGlobalUiState rather than from parameters, formats them as strings and hands them to
 * ResourcePill. A pill becomes tappable and shows a "+" only when it receives an onClick. Shared
 * spacing and text-style constants at the top keep the pills consistent.
 */
package com.dorbevan.tastytown.ui.cleanhome.sections

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_ti_li
import com.dorbevan.tastytown.resources.ui_you_hu
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.sections.HeaderSection
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

private val ResourcePillSpacing = 8.dp
private val ResourcePillHorizontalPadding = 10.dp
// Tabular figures for the numeric values.
private val ResourceValueStyle = TextStyle(color = CleanHomeColors.ink, fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Bold, fontFeatureSettings = "tnum")

@Composable
fun CleanHomeHeader(
    companionDays: Int,
    headerGradient: Brush,
    onAvatar: () -> Unit,
    onStreet: () -> Unit,
    levelContent: @Composable () -> Unit,
    onWeather: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
        // Arguments are passed by position, so reordering HeaderSection's parameters would
        // silently rebind them; note that companionDays comes after the gradient here.
        HeaderSection(headerGradient, companionDays, onAvatar, onStreet, Modifier.fillMaxWidth(), false, onWeather)
        // With the minimum interactive size set to 0.dp, clickable Material components inside
        // levelContent are not padded up to the default touch-target size, so the strip can stay
        // close to its 28dp minimum.
        CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides 0.dp) {
            // The 4dp padding sits outside the clip and the background, so the tint is inset and
            // rounded. heightIn applies before the inner padding, so the 28dp minimum includes the
            // 3dp top and bottom padding, which leaves at least 22dp for the content.
            Box(Modifier.fillMaxWidth().padding(horizontal = 4.dp).clip(RoundedCornerShape(8.dp)).background(CleanHomeColors.honey.copy(alpha = 0.20f)).heightIn(min = 28.dp).padding(horizontal = 8.dp, vertical = 3.dp), contentAlignment = Alignment.TopStart) { levelContent() }
        }
    }
}

@Composable
fun CleanClassicHomeEntry(isSaving: Boolean, onClick: () -> Unit) {
    // The clip comes before clickable so the ripple takes the rounded shape. Disabling the click
    // while saving stops repeated taps from calling onClick again.
    Row(
        modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable(enabled = !isSaving, onClick = onClick).heightIn(min = 24.dp).padding(horizontal = 4.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = if (isSaving) "切换中…" else "经典首页", color = CleanHomeColors.ink, fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Bold)
        CleanRightIcon()
    }
}

@Composable
fun CleanHomeResources(onStamina: () -> Unit) {
    // Only onStamina comes in as a parameter; every displayed value comes from the composition
    // local.
    val global = LocalGlobalUiState.current
    // IntrinsicSize.Min together with fillMaxHeight in each pill makes all three pills as tall as
    // the tallest one, and weight(1f) gives them equal widths.
    Row(
        modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(ResourcePillSpacing),
        verticalAlignment = Alignment.Top,
    ) {
        ResourcePill("金币", global.goldCoins.toString(), Res.drawable.ui_jin_bi, Modifier.weight(1f))
        // The pill is tappable only below the cap. For example, 80/100 passes onStamina and shows
        // "+", while 100/100 passes null, so there is no click and no "+".
        ResourcePill("体力", "${global.stamina}/${global.staminaMax}", Res.drawable.ui_ti_li, Modifier.weight(1f), onClick = if (global.stamina < global.staminaMax) onStamina else null)
        ResourcePill("油量", "${global.oilCurrentMl}/${global.oilCapacityMl}", Res.drawable.ui_you_hu, Modifier.weight(1f))
    }
}

@Composable
private fun ResourcePill(label: String, value: String, icon: DrawableResource, modifier: Modifier, onClick: (() -> Unit)? = null) {
    Surface(modifier = modifier.fillMaxHeight(), shape = RoundedCornerShape(15.dp), color = Color.Transparent, border = BorderStroke(1.dp, CleanHomeColors.line)) {
        // clickable is applied before padding, so the whole pill interior, padding included,
        // responds to taps.
        Column(modifier = (if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier).padding(horizontal = ResourcePillHorizontalPadding, vertical = 9.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically, modifier = Modifier.heightIn(min = 22.dp)) {
                Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(21.dp))
                // weight(1f) lets the label take the leftover width, which pushes the optional "+"
                // to the right edge; one line keeps the row height fixed.
                Text(label, color = CleanHomeColors.muted, fontSize = 11.sp, maxLines = 1, modifier = Modifier.weight(1f))
                if (onClick != null) Text("+", color = CleanHomeColors.accent, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
            // The 20dp minimum matches the 20sp line height at default font scale.
            BasicText(text = value, modifier = Modifier.fillMaxWidth().heightIn(min = 20.dp), style = ResourceValueStyle)
        }
    }
}
