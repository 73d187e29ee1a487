/*
 * Chooses how to draw a Bar image: a URL that is empty or only whitespace skips loading, while any
 * other URL is handed to TownAsyncImage. Both branches pass the same modifier, description and Fit
 * scaling.
 */
package com.dorbevan.tastytown.ui.bar.sections

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage

import org.jetbrains.compose.resources.painterResource

// Remote image for the Bar UI; shows the placeholder when the URL is blank.
@Composable
internal fun BarRemoteImage(
    imageUrl: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    if (imageUrl.isBlank()) {
        Image(
            painter = painterResource(Res.drawable.placeholder_64),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit,
        )
    } else {
        // The same placeholder drawable is shown while loading and on failure, so a broken URL
        // looks like a blank one.
        TownAsyncImage(
            url = imageUrl,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit,
            placeholder = painterResource(Res.drawable.placeholder_64),
            error = painterResource(Res.drawable.placeholder_64),
        )
    }
}
