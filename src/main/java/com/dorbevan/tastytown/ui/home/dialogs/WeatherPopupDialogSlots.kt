package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Both labels are created once. Each getter always returns the stored lambda.
 */
object WeatherPopupDialogSlots {
    /**
     * The RowScope receiver lets these labels go straight into a Row-based slot, such as a button
     * body.
     */
    private val viewWeatherButtonLabel: @Composable RowScope.() -> Unit = {
        Text("查看天气", fontWeight = FontWeight.Bold)
    }

    private val adjustMenuButtonLabel: @Composable RowScope.() -> Unit = {
        Text("调整菜单", fontWeight = FontWeight.Bold)
    }

    @JvmStatic
    fun getViewWeatherButtonLabel(): @Composable RowScope.() -> Unit {
        return viewWeatherButtonLabel
    }

    @JvmStatic
    fun getAdjustMenuButtonLabel(): @Composable RowScope.() -> Unit {
        return adjustMenuButtonLabel
    }
}
