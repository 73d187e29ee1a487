package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Both labels are created once. Each getter always returns the stored lambda.
 */
object ComposableSingletonsWeatherPopupDialogKt {
    /**
     * The RowScope receiver lets these labels go straight into a Row-based slot, such as a button
     * body.
     */
    private val `lambda$823653782`: @Composable RowScope.() -> Unit = {
        Text("查看天气", fontWeight = FontWeight.Bold)
    }

    private val `lambda$881292052`: @Composable RowScope.() -> Unit = {
        Text("调整菜单", fontWeight = FontWeight.Bold)
    }

    @JvmStatic
    fun `getLambda$823653782$tastytown_composeApp`(): @Composable RowScope.() -> Unit {
        return `lambda$823653782`
    }

    @JvmStatic
    fun `getLambda$881292052$tastytown_composeApp`(): @Composable RowScope.() -> Unit {
        return `lambda$881292052`
    }
}
