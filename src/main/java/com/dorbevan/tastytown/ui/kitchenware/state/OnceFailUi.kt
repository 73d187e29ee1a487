/*
 * Title and subtitle text for a failure result; both default to fixed strings.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

data class OnceFailUi(
    val title: String = "强化失败！",
    val subtitle: String = "失败次数 +1"
)
