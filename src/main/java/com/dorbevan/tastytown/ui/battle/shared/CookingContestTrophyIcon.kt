/*
 * Draws the contest trophy icon centred in a fixed 30 dp box. It loads the image from iconUrl when
 * one is given and otherwise shows the bundled placeholder_64 drawable.
 */
package com.dorbevan.tastytown.ui.battle.shared

import androidx.compose.foundation.Image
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
fun CookingContestTrophyIcon(iconUrl: String) {
    Box(
        modifier = Modifier.size(30.dp),
        contentAlignment = Alignment.Center,
    ) {
        // A blank URL skips the async load and shows the placeholder directly.
        if (iconUrl.isBlank()) {
            // requiredSize(36.dp) ignores the 30 dp box constraint, so the image is centred and
            // reaches 3 dp past each edge of the box.
            Image(
                painter = painterResource(Res.drawable.placeholder_64),
                contentDescription = "厨艺大赛奖杯",
                modifier = Modifier.requiredSize(36.dp),
                contentScale = ContentScale.Fit,
            )
        } else {
            // The same placeholder is shown while loading and on error, so a URL that fails to
            // load looks the same as a blank one.
            TownAsyncImage(
                url = iconUrl,
                contentDescription = "厨艺大赛奖杯",
                modifier = Modifier.requiredSize(36.dp),
                contentScale = ContentScale.Fit,
                placeholder = painterResource(Res.drawable.placeholder_64),
                error = painterResource(Res.drawable.placeholder_64),
            )
        }
    }
}
