package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 强化卡片无厨具数据时的兜底内容：标题加灰色说明文案。
 */
object KitchenwareEnhanceScreenSlots {
    /**
     * Fallback shown when no kitchenware data is available; the second line points the user back
     * to the kitchenware list.
     */
    internal val emptyEnhanceCardContent: @Composable ColumnScope.() -> Unit = {
        Text("暂无厨具数据", color = KitchenwareEnhancePalette.Title, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(6.dp))
        Text("请从厨具列表进入强化页", color = KitchenwareEnhancePalette.Sub, style = MaterialTheme.typography.bodySmall)
    }
}
