package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

object ComposableSingletonsTodayMenuOverviewDialogKt {
    /**
     * With softWrap off and maxLines 1, this label stays on one line. Longer text is cut, because
     * Text's default overflow is Clip.
     */
    private val `lambda$976953657`: @Composable RowScope.() -> Unit = {
        Text(
            "查看天气趋势",
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            softWrap = false,
            maxLines = 1
        )
    }

    private val `lambda$756080727`: @Composable RowScope.() -> Unit = {
        Text("学习菜谱", fontWeight = FontWeight.Bold)
    }

    private val `_lambda$_2076169842`: @Composable RowScope.() -> Unit = {
        Text("更换菜单", fontWeight = FontWeight.Bold)
    }

    /**
     * This is the only button label with its own colour. The 0xFF alpha makes it fully opaque, and
     * it overrides the inherited content colour.
     */
    private val `_lambda$_1357925161`: @Composable RowScope.() -> Unit = {
        Text("知道了", color = Color(0xFF8A5A2E), fontWeight = FontWeight.Bold)
    }

    /**
     * This lambda has no RowScope receiver, unlike the others, so it fits a plain composable slot
     * that is not tied to a Row.
     */
    private val `lambda$1520816030`: @Composable () -> Unit = {
        Text(
            "菜单容量说明",
            color = Color(0xFF5E381D),
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }

    @JvmStatic
    fun `getLambda$976953657$tastytown_composeApp`(): @Composable RowScope.() -> Unit {
        return `lambda$976953657`
    }

    @JvmStatic
    fun `getLambda$756080727$tastytown_composeApp`(): @Composable RowScope.() -> Unit {
        return `lambda$756080727`
    }

    @JvmStatic
    fun `getLambda$_2076169842$tastytown_composeApp`(): @Composable RowScope.() -> Unit {
        return `_lambda$_2076169842`
    }

    @JvmStatic
    fun `getLambda$_1357925161$tastytown_composeApp`(): @Composable RowScope.() -> Unit {
        return `_lambda$_1357925161`
    }

    @JvmStatic
    fun `getLambda$1520816030$tastytown_composeApp`(): @Composable () -> Unit {
        return `lambda$1520816030`
    }
}
