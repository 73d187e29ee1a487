/*
 * Serializable bottom-action payload; missing actionType and buttonText take their defaults when
 * decoded, and goodsCode stays null unless it is supplied.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GoodsSelectBottomActionDto(
    val actionType: String = "CLOSE",
    val buttonText: String = "关闭",
    val goodsCode: String? = null
)
