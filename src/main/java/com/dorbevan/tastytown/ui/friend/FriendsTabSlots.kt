/*
 * Supplies no-receiver text lambdas for the two sort options and for the block and delete menu
 * entries.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * The sort labels are fixed at 13.sp, while the menu labels below keep the surrounding text style.
 */
internal val sortByLevelText: @Composable () -> Unit = {
    Text(
        text = "按等级排序",
        fontSize = 13.sp,
    )
}

internal val sortByVisitTimeText: @Composable () -> Unit = {
    Text(
        text = "按可翻时间排序",
        fontSize = 13.sp,
    )
}

internal val blockMenuText: @Composable () -> Unit = {
    Text(text = "拉黑")
}

internal val deleteMenuText: @Composable () -> Unit = {
    Text(text = "删除")
}
