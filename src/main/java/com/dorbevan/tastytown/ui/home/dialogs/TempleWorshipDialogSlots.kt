package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * All three labels are created once. Each getter always returns its stored lambda.
 */
object TempleWorshipDialogSlots {
    /**
     * The labels take a RowScope receiver so they fit a Row-based slot. None of them reads the
     * scope.
     */
    private val closeButtonLabel: @Composable RowScope.() -> Unit = {
        Text("关闭", fontWeight = FontWeight.SemiBold)
    }

    private val worshipButtonLabel: @Composable RowScope.() -> Unit = {
        Text("祈福", fontWeight = FontWeight.SemiBold)
    }

    private val worshippedTodayButtonLabel: @Composable RowScope.() -> Unit = {
        Text("今日已祈福", fontWeight = FontWeight.SemiBold)
    }

    @JvmStatic
    fun getCloseButtonLabel(): @Composable RowScope.() -> Unit {
        return closeButtonLabel
    }

    @JvmStatic
    fun getWorshipButtonLabel(): @Composable RowScope.() -> Unit {
        return worshipButtonLabel
    }

    @JvmStatic
    fun getWorshippedTodayButtonLabel(): @Composable RowScope.() -> Unit {
        return worshippedTodayButtonLabel
    }
}
