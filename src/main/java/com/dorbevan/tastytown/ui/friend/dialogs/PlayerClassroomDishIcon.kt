/*
 * Shows a course's dish icon loaded from iconUrl, with the placeholder_64 drawable shown both
 * while loading and on error. The outer box takes 56dp in the layout, but the inner box is forced
 * to 72dp. That makes the image spill (72 − 56) / 2 = 8dp past the slot on each side, centered,
 * without growing the layout.
 */
package com.dorbevan.tastytown.ui.friend.dialogs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage

import org.jetbrains.compose.resources.painterResource

@Composable
fun PlayerClassroomDishIcon(
    iconUrl: String,
    courseName: String
) {
    Box(
        modifier = Modifier
            .size(56.dp),
        contentAlignment = Alignment.Center
    ) {
        // The image is drawn larger than its slot and overflows it around the center
        Box(
            modifier = Modifier.requiredSize(72.dp)
        ) {
            // matchParentSize fills the forced 72dp box, ContentScale.Fit keeps the image's aspect
            // ratio inside it, and courseName serves as the accessibility description.
            TownAsyncImage(
                url = iconUrl,
                contentDescription = courseName,
                placeholder = painterResource(Res.drawable.placeholder_64),
                error = painterResource(Res.drawable.placeholder_64),
                contentScale = ContentScale.Fit,
                modifier = Modifier.matchParentSize()
            )
        }
    }
}
