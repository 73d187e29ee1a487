package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Both labels are built once and shared. Each getter returns its own stored lambda every time.
 */
object TodayMenuDishDetailDialogSlots {
    private val replaceDishButtonLabel: @Composable RowScope.() -> Unit = {
        Text("替换这道菜", fontWeight = FontWeight.SemiBold)
    }

    private val manageMenuButtonLabel: @Composable RowScope.() -> Unit = {
        Text("去管理菜单", fontWeight = FontWeight.SemiBold)
    }

    @JvmStatic
    fun getReplaceDishButtonLabel(): @Composable RowScope.() -> Unit {
        return replaceDishButtonLabel
    }

    /**
     * This getter and its field both keep the `_2081595063` form. Keep them paired if either is
     * renamed.
     */
    @JvmStatic
    fun getManageMenuButtonLabel(): @Composable RowScope.() -> Unit {
        return manageMenuButtonLabel
    }
}
