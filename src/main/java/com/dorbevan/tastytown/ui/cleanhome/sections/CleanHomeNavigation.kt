/*
 * Draws a five-entry bottom navigation bar for the clean home screen. CleanHomeBottomBar builds a
 * rounded card surface holding one row, then calls the private BottomEntry once per destination
 * with a label, a drawable, a selected flag and a click callback. Selection is fixed here: only
 * the first entry, wired to onTop, is passed as selected. BottomEntry extends RowScope because it
 * needs weight to split the row width evenly.
 */
package com.dorbevan.tastytown.ui.cleanhome.sections

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_can_ting_ming_pian
import com.dorbevan.tastytown.resources.ui_gn_cang_ku
import com.dorbevan.tastytown.resources.ui_gn_chu_gui
import com.dorbevan.tastytown.resources.ui_gn_shi_pu
import com.dorbevan.tastytown.resources.ui_home_back

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * bottomInsets defaults to all-zero insets, so the bar adds no system-bar padding unless the
 * caller passes real insets.
 */
@Composable
fun CleanHomeBottomBar(
    onTop: () -> Unit,
    onRecipe: () -> Unit,
    onCupboard: () -> Unit,
    onWarehouse: () -> Unit,
    onMine: () -> Unit,
    bottomInsets: WindowInsets = WindowInsets(0, 0, 0, 0),
) {
    Surface(
        shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
        color = CleanHomeColors.card,
        shadowElevation = 3.dp,
    ) {
        // Padding for the insets is applied inside the Surface, so the card colour and rounded top
        // reach under the inset area while the entries sit above it.
        Column(
            Modifier
                .fillMaxWidth()
                .windowInsetsPadding(bottomInsets),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 3.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top,
            ) {
                // This is the only call that passes true for selected, so this entry always gets
                // the honey highlight, whatever screen is shown.
                BottomEntry("首页", Res.drawable.ui_home_back, true, onTop)
                BottomEntry("食谱", Res.drawable.ui_gn_shi_pu, false, onRecipe)
                BottomEntry("橱柜", Res.drawable.ui_gn_chu_gui, false, onCupboard)
                BottomEntry("仓库", Res.drawable.ui_gn_cang_ku, false, onWarehouse)
                BottomEntry("我的", Res.drawable.ui_can_ting_ming_pian, false, onMine)
            }
        }
    }
}

@Composable
private fun RowScope.BottomEntry(
    title: String,
    icon: DrawableResource,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Modifier order matters: background and clickable come before padding, so both the highlight
    // pill and the touch target include the padding; weight(1f) gives each of the five entries one
    // fifth of the row.
    Column(
        Modifier
            .weight(1f)
            .background(if (selected) CleanHomeColors.honey else Color.Transparent, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 3.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon has no content description, so only the text label beneath it names the entry.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
        // Text starts at 11sp and steps down toward 9sp until it fits one line of the entry width;
        // a label still too long at 9sp is cut at maxLines = 1.
        BasicText(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = if (selected) CleanHomeColors.accent else CleanHomeColors.muted,
                fontSize = 11.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp,
            ),
            maxLines = 1,
            autoSize = TextAutoSize.StepBased(minFontSize = 9.sp, maxFontSize = 11.sp),
        )
    }
}
