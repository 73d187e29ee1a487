/*
 * Renders one row of a lazy student list by index into a list fixed at construction, so the object
 * can be passed where an item-content lambda is expected. A positive id decides both whether the
 * row reacts to taps and which colour the name uses; blank names and statuses fall back to fixed
 * labels.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStudent

/**
 * 学生列表的单行：名字与状态；learnerRestId 大于 0 时可点击并回调该 id。
 */
internal class StudentItemContent(
    private val items: List<SpecialtyClassroomStudent>,
    private val onStudentClick: (Long) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws, so the list's item count must equal
        // items.size.
        val item = items[index]
        // Zero or negative ids count as unsuccessful: learnerRestId 0 gives a row that ignores
        // taps and shows the other name colour.
        val isSuccess = item.learnerRestId > 0L
        // Clip comes before background and border so the white fill stays inside the rounded
        // corners; padding after clickable keeps the padded edge tappable too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White)
                .border(1.dp, Color(0xFFE9D7B7), RoundedCornerShape(10.dp))
                .clickable(enabled = isSuccess) { onStudentClick(item.learnerRestId) }
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 gives the name all the width the status text leaves free.
            Text(
                text = item.learnerName.ifBlank { "小镇玩家" },
                modifier = Modifier.weight(1f),
                color = if (isSuccess) Color(0xFF8A4D1E) else Color(0xFF5F412B),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                text = item.statusText.ifBlank { "求学成功" },
                color = Color(0xFF9A6536),
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
