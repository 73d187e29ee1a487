package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

object TodayMenuOverviewDialogSlots {
    /**
     * With softWrap off and maxLines 1, this label stays on one line. Longer text is cut, because
     * Text's default overflow is Clip.
     */
    private val weatherTrendButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "查看天气趋势",
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            softWrap = false,
            maxLines = 1
        )
    }

    private val learnRecipesButtonLabel: @Composable RowScope.() -> Unit = {
        Text("学习菜谱", fontWeight = FontWeight.Bold)
    }

    private val changeMenuButtonLabel: @Composable RowScope.() -> Unit = {
        Text("更换菜单", fontWeight = FontWeight.Bold)
    }

    /**
     * This is the only button label with its own colour. The 0xFF alpha makes it fully opaque, and
     * it overrides the inherited content colour.
     */
    private val gotItButtonLabel: @Composable RowScope.() -> Unit = {
        Text("知道了", color = Color(0xFF8A5A2E), fontWeight = FontWeight.Bold)
    }

    /**
     * This lambda has no RowScope receiver, unlike the others, so it fits a plain composable slot
     * that is not tied to a Row.
     */
    private val menuCapacityTitle: @Composable () -> Unit = {
        Text(
            "菜单容量说明",
            color = Color(0xFF5E381D),
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }

    @JvmStatic
    fun getWeatherTrendButtonLabel(): @Composable RowScope.() -> Unit {
        return weatherTrendButtonLabel
    }

    @JvmStatic
    fun getLearnRecipesButtonLabel(): @Composable RowScope.() -> Unit {
        return learnRecipesButtonLabel
    }

    @JvmStatic
    fun getChangeMenuButtonLabel(): @Composable RowScope.() -> Unit {
        return changeMenuButtonLabel
    }

    @JvmStatic
    fun getGotItButtonLabel(): @Composable RowScope.() -> Unit {
        return gotItButtonLabel
    }

    @JvmStatic
    fun getMenuCapacityTitle(): @Composable () -> Unit {
        return menuCapacityTitle
    }
}
