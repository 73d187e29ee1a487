package com.dorbevan.tastytown.ui.card

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldLabelScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_gn_she_zhi
import com.dorbevan.tastytown.resources.ui_right

import org.jetbrains.compose.resources.painterResource

/**
 * The TextFieldLabelScope receiver lets this lambda fill a material3 text field's label slot.
 */
internal val RestaurantNameLabelContent: @Composable TextFieldLabelScope.() -> Unit = {
    Text("餐厅名称")
}

/**
 * This is display text only; nothing here enforces the 2-12 length.
 */
internal val NameLengthHintContent: @Composable () -> Unit = {
    Text("2-12 个字符")
}

/**
 * The RowScope receiver matches a button's content slot.
 */
internal val CancelButtonContent: @Composable RowScope.() -> Unit = {
    Text("取消", fontWeight = FontWeight.SemiBold)
}

internal val ThinkAgainButtonContent: @Composable RowScope.() -> Unit = {
    Text("再想想", fontWeight = FontWeight.SemiBold)
}

/**
 * heightIn sets only a 48dp floor, so larger font scales can still grow the row instead of
 * clipping the two lines.
 */
internal val SettingsRowContent: @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks both icons as decorative, so accessibility services read
        // only the two texts.
        Image(
            painter = painterResource(Res.drawable.ui_gn_she_zhi),
            contentDescription = null,
            modifier = Modifier.size(26.dp),
        )
        // weight(1f) gives this column all width left after the two icons, so the arrow at 76
        // stays pinned to the trailing edge; without it the arrow would sit right after the text.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(
                text = "设置与偏好",
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF6E4829),
            )
            Text(
                text = "账号、首页布局与其他设置",
                fontSize = 11.sp,
                color = Color(0xFF967C61),
            )
        }
        Image(
            painter = painterResource(Res.drawable.ui_right),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
        )
    }
}
