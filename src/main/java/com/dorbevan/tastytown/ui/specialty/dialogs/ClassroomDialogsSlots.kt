/*
 * Holds two classroom dialog pieces as lambdas created once: a stamina icon, and a RowScope reload
 * label for a button's content slot.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_ti_li

import org.jetbrains.compose.resources.painterResource

object ClassroomDialogsSlots {

    /**
     * ContentScale.Fit scales the drawable to fit whole inside the 17dp box, keeping its aspect
     * ratio.
     */
    internal val staminaIcon: @Composable () -> Unit = @Composable {
        //体力
        Image(
            painter = painterResource(Res.drawable.ui_ti_li),
            contentDescription = "体力",
            modifier = Modifier.Companion.size(17.dp),
            contentScale = ContentScale.Fit
        )
    }

    internal val reloadText: @Composable RowScope.() -> Unit = @Composable {
        // The text color is a fixed value here, not taken from the theme.
        Text(
            text = "重新加载", color = Color(0xFF8A4D1E)
        )
    }
}
