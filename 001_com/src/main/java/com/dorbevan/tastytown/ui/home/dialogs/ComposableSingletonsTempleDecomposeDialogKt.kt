package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Each label is built once and kept here. The getters below return that same lambda on every call
 * and never build a new one.
 */
object ComposableSingletonsTempleDecomposeDialogKt {
    private val `lambda$1004728970`: @Composable RowScope.() -> Unit = {
        Text("去橱柜选择", fontWeight = FontWeight.SemiBold)
    }

    private val `lambda$380851`: @Composable RowScope.() -> Unit = {
        Text("去仓库选择", fontWeight = FontWeight.SemiBold)
    }

    private val `lambda$222002341`: @Composable RowScope.() -> Unit = {
        Text("关闭", fontWeight = FontWeight.SemiBold)
    }

    /**
     * The RowScope receiver lets this label go straight into a Row-based content slot, such as a
     * button body.
     */
    @JvmStatic
    fun `getLambda$1004728970$tastytown_composeApp`(): @Composable RowScope.() -> Unit {
        return `lambda$1004728970`
    }

    @JvmStatic
    fun `getLambda$380851$tastytown_composeApp`(): @Composable RowScope.() -> Unit {
        return `lambda$380851`
    }

    @JvmStatic
    fun `getLambda$222002341$tastytown_composeApp`(): @Composable RowScope.() -> Unit {
        return `lambda$222002341`
    }
}
