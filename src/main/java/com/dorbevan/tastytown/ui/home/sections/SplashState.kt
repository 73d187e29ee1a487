/*
 * Draws the splash screen: a cropped full-screen background image, a title placed relative to that
 * image, and at the bottom either a spinner or an error panel. SplashScreen chooses the bottom
 * element only by whether errorMessage is null. The loading flag only matters inside the error
 * panel, where it disables both buttons and changes the retry caption while a retry runs. Callers
 * own all of this state and learn about taps through onRetry and onBackToLogin. The file also
 * holds two standalone slot values: a white spinner and a back-to-login caption for a button.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_splash_bg
import com.dorbevan.tastytown.ui.theme.TastyTownTheme
import org.jetbrains.compose.resources.painterResource

/**
 * A white spinner on a faint white track, meant for coloured backgrounds. The 12 dp padding on
 * each side plus the 28 dp size gives a 52 dp footprint.
 */
internal val splashProgress: @Composable () -> Unit = {
    CircularProgressIndicator(
        modifier = Modifier
            .padding(12.dp)
            .size(28.dp),
        color = Color.White,
        strokeWidth = 3.dp,
        trackColor = Color.White.copy(alpha = 0.25f)
    )
}

/**
 * The RowScope receiver matches the content lambda type of Material buttons, so this can be passed
 * straight as a button's content.
 */
internal val backToLoginText: @Composable RowScope.() -> Unit = {
    Text("返回登录")
}

/**
 * A null errorMessage always shows the spinner, whatever loading is. Any non-null message shows
 * the error panel instead.
 */
@Composable
fun SplashScreen(
    modifier: Modifier = Modifier,
    loading: Boolean = true,
    errorMessage: String? = null,
    onRetry: () -> Unit = {},
    onBackToLogin: () -> Unit = {},
) {
    // The theme is applied here, so the MaterialTheme colours and typography read below come from
    // TastyTownTheme and not from the caller.
    TastyTownTheme {
        Surface(
            modifier = modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            val splashPainter = painterResource(Res.drawable.ui_splash_bg)
            BoxWithConstraints(
                modifier = Modifier.fillMaxSize(),
            ) {
                // Width over height of the source image. For example, a 1080×1920 image gives
                // 0.5625.
                val imageAspectRatio = splashPainter.intrinsicSize.width / splashPainter.intrinsicSize.height

                // 背景图按裁切显示，中心会始终对准真实画面中心。
                Image(
                    painter = splashPainter,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop,
                )

                // 标题相对实际裁切后的视觉高度定位。
                val coverImageHeight = maxOf(maxHeight, maxWidth / imageAspectRatio)
                // Crop makes the image cover the box, so its drawn height is the larger of the
                // two. For example, a 400×700 dp box with ratio 0.5625 gives max(700, 711.1) =
                // 711.1 dp. The title then moves up by 0.24 of that height, about 170.7 dp from
                // the centre.
                val titleVertical = coverImageHeight * -0.24f
                // The title is centred and then shifted by titleVertical, so it stays on the same
                // spot of the picture across screen shapes.
                Text(
                    text = "美味小镇•时光",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .offset(y = titleVertical)
                        .padding(horizontal = 24.dp),
                    color = Color(0xFFFFF8EC),
                    style = MaterialTheme.typography.headlineLarge.copy(
                        fontWeight = FontWeight.ExtraBold,
                        fontSize = 30.sp,
                        shadow = Shadow(
                            color = Color(0xFF6B4028).copy(alpha = 0.55f),
                            offset = Offset(0f, 2f),
                            blurRadius = 8f,
                        ),
                    ),
                )

                // The spinner branch adds the navigation bar inset here. SplashErrorPanel applies
                // that inset inside its own modifier chain.
                if (errorMessage == null) {
                    SplashLoadingIndicator(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .navigationBarsPadding()
                            .padding(bottom = 36.dp),
                    )
                } else {
                    // A smart cast lets errorMessage pass as a non-null String in this branch.
                    SplashErrorPanel(
                        errorMessage = errorMessage,
                        loading = loading,
                        onRetry = onRetry,
                        onBackToLogin = onBackToLogin,
                        modifier = Modifier.align(Alignment.BottomCenter),
                    )
                }
            }
        }
    }
}

/**
 * A translucent black circle behind a primary-coloured spinner keeps it visible over any part of
 * the background image.
 */
@Composable
private fun SplashLoadingIndicator(modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = Color.Black.copy(alpha = 0.32f),
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .padding(14.dp)
                .size(28.dp),
            strokeWidth = 3.dp,
            color = MaterialTheme.colorScheme.primary,
        )
    }
}

/**
 * Both buttons are disabled while loading is true, so repeated taps cannot fire onRetry or
 * onBackToLogin during a retry.
 */
@Composable
private fun SplashErrorPanel(
    errorMessage: String,
    loading: Boolean,
    onRetry: () -> Unit,
    onBackToLogin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The navigation bar inset is applied before the 24/32 dp padding, so the margins are added on
    // top of the inset. The rounded surface then sits clear of the system bar.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 24.dp, vertical = 32.dp),
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.94f),
        shadowElevation = 8.dp,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Long messages wrap onto more lines, and the bottom-aligned panel grows upward to fit
            // them.
            Text(
                text = errorMessage,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Button(onClick = onRetry, enabled = !loading) {
                    // The caption switches to its in-progress form whenever loading disables the
                    // button.
                    Text(text = if (loading) "重试中..." else "重试")
                }
                TextButton(onClick = onBackToLogin, enabled = !loading) {
                    Text(text = "返回登录页")
                }
            }
        }
    }
}
