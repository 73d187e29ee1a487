/*
 * Label and hint text for a gift code entry field, both at 12sp.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp

@androidx.compose.runtime.Composable
internal fun androidx.compose.material3.TextFieldLabelScope.GiftRedeemCodeLabel() {
    Text("CDK 兑换码", fontSize = 12.sp)
}

/**
 * Has no TextFieldLabelScope receiver, so it is not limited to a label slot.
 */
@androidx.compose.runtime.Composable
internal fun GiftRedeemHintLabel() {
    Text("请输入礼包兑换码", fontSize = 12.sp)
}
