/*
 * Provides a small decorative image slot that draws the ui_yi_qian_dao drawable at a fixed 14 dp
 * square.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_yi_qian_dao
import org.jetbrains.compose.resources.painterResource

/**
 * The null contentDescription marks the image as decorative, so accessibility services announce
 * nothing for it.
 */
internal val dailyCheckInIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(Res.drawable.ui_yi_qian_dao),
        contentDescription = null,
        modifier = Modifier.size(14.dp)
    )
}
