package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * All three labels are created once. Each getter always returns its stored lambda.
 */
object ComposableSingletonsTempleWorshipDialogKt {
    /**
     * The labels take a RowScope receiver so they fit a Row-based slot. None of them reads the
     * scope.
     */
    private val `lambda$1468450750`: @Composable RowScope.() -> Unit = {
        Text("关闭", fontWeight = FontWeight.SemiBold)
    }

    private val `lambda$1037397061`: @Composable RowScope.() -> Unit = {
        Text("祈福", fontWeight = FontWeight.SemiBold)
    }

    private val `lambda$802297436`: @Composable RowScope.() -> Unit = {
        Text("今日已祈福", fontWeight = FontWeight.SemiBold)
    }

    @JvmStatic
    fun `getLambda$1468450750$tastytown_composeApp`(): @Composable RowScope.() -> Unit {
        return `lambda$1468450750`
    }

    @JvmStatic
    fun `getLambda$1037397061$tastytown_composeApp`(): @Composable RowScope.() -> Unit {
        return `lambda$1037397061`
    }

    @JvmStatic
    fun `getLambda$802297436$tastytown_composeApp`(): @Composable RowScope.() -> Unit {
        return `lambda$802297436`
    }
}
