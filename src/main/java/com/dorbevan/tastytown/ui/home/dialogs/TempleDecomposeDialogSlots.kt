package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Each label is built once and kept here. The getters below return that same lambda on every call
 * and never build a new one.
 */
object TempleDecomposeDialogSlots {
    private val pickFromCupboardButtonLabel: @Composable RowScope.() -> Unit = {
        Text("去橱柜选择", fontWeight = FontWeight.SemiBold)
    }

    private val pickFromWarehouseButtonLabel: @Composable RowScope.() -> Unit = {
        Text("去仓库选择", fontWeight = FontWeight.SemiBold)
    }

    private val closeButtonLabel: @Composable RowScope.() -> Unit = {
        Text("关闭", fontWeight = FontWeight.SemiBold)
    }

    /**
     * The RowScope receiver lets this label go straight into a Row-based content slot, such as a
     * button body.
     */
    @JvmStatic
    fun getPickFromCupboardButtonLabel(): @Composable RowScope.() -> Unit {
        return pickFromCupboardButtonLabel
    }

    @JvmStatic
    fun getPickFromWarehouseButtonLabel(): @Composable RowScope.() -> Unit {
        return pickFromWarehouseButtonLabel
    }

    @JvmStatic
    fun getCloseButtonLabel(): @Composable RowScope.() -> Unit {
        return closeButtonLabel
    }
}
