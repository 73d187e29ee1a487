/*
 * Shows the companion mini program code, loaded from a URL, inside a white card with rounded
 * corners and a thin warm border. The image has a fixed size, so the card does not grow with the
 * picture.
 */
package com.dorbevan.tastytown.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64

import org.jetbrains.compose.resources.painterResource

/**
 * 美味时光助手小程序码展示，图片来自 [url]。
 */
@Composable
fun CompanionMiniProgramCode(
    url: String,
    contentDescription: String = "美味时光助手小程序码，可截图后在微信扫一扫相册中识别",
) {
    Surface(
        modifier = Modifier,
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE8D7C3)),
    ) {
        // Padding comes before size, so the 120dp image gets a 6dp white margin and the card
        // measures 132dp. Fit keeps the whole code visible without cropping it. The same drawable
        // fills both the placeholder slot and the error slot.
        TownAsyncImage(
            url = url,
            contentDescription = contentDescription,
            modifier = Modifier
                .padding(6.dp)
                .size(120.dp),
            contentScale = ContentScale.Fit,
            placeholder = painterResource(Res.drawable.placeholder_64),
            error = painterResource(Res.drawable.placeholder_64),
        )
    }
}
