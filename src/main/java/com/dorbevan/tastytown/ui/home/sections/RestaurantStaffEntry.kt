/*
 * Draws a small tappable staff counter: an icon and the text "员工 current/max" in the caller's
 * accent colour. Both numbers are printed as given.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_yuan_gong
import org.jetbrains.compose.resources.painterResource

/** The restaurant's staff count ("员工 current/max"); a tap opens hiring. */
@Composable
fun RestaurantStaffEntry(
    current: Int,
    max: Int,
    onClick: () -> Unit,
    accent: Color,
    modifier: Modifier = Modifier,
) {
    // Clipping before clickable keeps the ripple inside the 8 dp rounded corners. Because the
    // padding comes after clickable, the padded area is part of the tap target.
    Row(
        modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onClick).padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(Res.drawable.ui_yuan_gong), contentDescription = null, modifier = Modifier.size(20.dp))
        Text("员工 $current/$max", color = accent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
