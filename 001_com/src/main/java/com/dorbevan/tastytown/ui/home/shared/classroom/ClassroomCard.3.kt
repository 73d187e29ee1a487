package com.dorbevan.tastytown.ui.home.shared.classroom

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.home.shared.clickableNoRipple

// Private composables of the ClassroomCard file: TinyMetric, a small label and value stack
// in a rounded row cell, and SolidPillButton, a pill-shaped button.

private val StrokeColor = android.graphics.Color.parseColor("#1A000000").let { androidx.compose.ui.graphics.Color(it) }
private val MetricBg = android.graphics.Color.parseColor("#FFFFFFFF").let { androidx.compose.ui.graphics.Color(it) }

@Composable
private fun RowScope.TinyMetric(label: String, value: String, emphasized: Boolean = false) {
  // weight(1f) splits the row width equally among metrics. Clipping before the background keeps
  // the fill inside the rounded corners.
  Column(
    modifier = Modifier
      .weight(1f)
      .clip(RoundedCornerShape(14.dp))
      .background(if (emphasized) Color(0xFFFFFBF1) else MetricBg.copy(alpha = 0.78f))
      .border(1.dp, if (emphasized) Color(0xFFE1CDAA) else StrokeColor, RoundedCornerShape(14.dp))
      .padding(horizontal = 10.dp, vertical = 8.dp),
    verticalArrangement = Arrangement.spacedBy(2.dp),
    horizontalAlignment = Alignment.Start,
  ) {
    androidx.compose.material3.Text(
      text = label,
      color = if (emphasized) Color(0xFF896741) else Color(0xFF6B4D34).copy(alpha = 0.72f),
      fontSize = 11.sp,
    )
    androidx.compose.material3.Text(
      text = value,
      color = Color(0xFF3B2A1B),
      fontSize = 13.sp,
      fontWeight = FontWeight.SemiBold,
    )
  }
}

@Composable
private fun SolidPillButton(
  text: String,
  bgTop: Color,
  bgBottom: Color,
  fg: Color,
  enabled: Boolean,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  height: androidx.compose.ui.unit.Dp,
  visitorStyle: Boolean = false,
) {
  // A 999.dp radius is clamped to half the button height, so any height gives a full pill. Visitor
  // style uses a 12.dp rounded rectangle instead.
  val shape = RoundedCornerShape(if (visitorStyle) 12.dp else 999.dp)
  // Keyed on both colors so the gradient is rebuilt only when a color changes.
  val brush =
    remember(bgTop, bgBottom) {
      Brush.verticalGradient(listOf(bgTop, bgBottom))
    }
  // When disabled, bgTop and bgBottom are ignored and a fixed muted gradient is drawn.
  val bg =
    if (enabled) brush
    else
      Brush.verticalGradient(
        listOf(
          if (visitorStyle) Color(0xFFE8DCCA) else Color.Black.copy(alpha = 0.06f),
          if (visitorStyle) Color(0xFFE1D2BF) else Color.Black.copy(alpha = 0.04f),
        )
      )
  val border =
    if (enabled) Color.Black.copy(alpha = 0.10f) else Color.Black.copy(alpha = 0.06f)
  val textColor =
    if (enabled) fg
    else if (visitorStyle) Color(0xFF876D53) else Color(0xFF6B4D34).copy(alpha = 0.45f)
  // The click handler is attached only when enabled. It sits before the padding, so the whole
  // clipped box takes taps.
  Box(
    modifier =
      modifier
        .height(height)
        .clip(shape)
        .background(bg)
        .border(1.dp, border, shape)
        .let { if (enabled) it.clickableNoRipple(Role.Button, remember(onClick) { { onClick() } }) else it }
        .padding(horizontal = 10.dp),
    contentAlignment = Alignment.Center,
  ) {
    // The height is fixed by the caller, so long text is cut to one line with an ellipsis.
    androidx.compose.material3.Text(
      text = text,
      color = textColor,
      fontSize = 12.sp,
      fontWeight = FontWeight.SemiBold,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
    )
  }
}
