package com.dorbevan.tastytown.ui.home.shared.classroom

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.clickableNoRipple
import org.jetbrains.compose.resources.painterResource

/**
 * Empty-state panel drawn with an icon and a caption; clickable when
 * [onClick] is given.
 */
@Composable
private fun EmptyStatePanel(
    text: String,
    iconUrl: String,
    visitorLayout: Boolean,
    onClick: (() -> Unit)? = null
) {
    // The minimum height keeps the panel from collapsing when the caption is short.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = if (visitorLayout) 72.dp else 92.dp)
            .then(
                if (visitorLayout) {
                    // The visitor layout has no card background or border.
                    Modifier
                } else {
                    Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(MetricBg.copy(alpha = 0.78f))
                        .border(1.dp, StrokeColor, RoundedCornerShape(16.dp))
                }
            )
            .then(
                if (onClick != null) {
                    // Placed before padding, so the padded area is also part of the tap target.
                    Modifier.clickableNoRipple(role = Role.Button, onClick = onClick)
                } else {
                    Modifier
                }
            )
            .padding(horizontal = 12.dp, vertical = if (visitorLayout) 10.dp else 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = if (visitorLayout) Arrangement.Center else Arrangement.Start
    ) {
        Box(
            modifier = Modifier.size(if (visitorLayout) 52.dp else 34.dp),
            contentAlignment = Alignment.Center
        ) {
            // requiredSize ignores the parent's limit, so the icon is always drawn at 52dp. In the
            // 34dp slot it stays centered and spills 9dp past each side, which the 12dp row
            // padding absorbs.
            Box(
                modifier = Modifier.requiredSize(52.dp),
                contentAlignment = Alignment.TopStart
            ) {
                TownAsyncImage(
                    url = iconUrl,
                    contentDescription = "教室",
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Fit,
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    errorPlaceholder = painterResource(Res.drawable.placeholder_64)
                )
            }
        }
        Spacer(modifier = Modifier.width(if (visitorLayout) 12.dp else 10.dp))
        // In the visitor layout, weight with fill = false keeps the text at its natural width so
        // the centered icon and text stay together. It still caps the text at the remaining width,
        // so long captions wrap or ellipsize instead of pushing the icon out.
        Text(
            modifier = if (visitorLayout) Modifier.weight(1f, fill = false) else Modifier,
            text = text,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            color = Color(0xFF6B4D34).copy(alpha = if (visitorLayout) 1f else 0.9f),
            fontSize = if (visitorLayout) 13.sp else 12.sp,
            fontWeight = if (visitorLayout) FontWeight.Medium else FontWeight.Normal
        )
    }
}
