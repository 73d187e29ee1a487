package com.dorbevan.tastytown.ui.card.state

import com.dorbevan.tastytown.ui.home.contract.AttrKey
import com.dorbevan.tastytown.ui.home.contract.RestaurantCardUi

/**
 * 餐馆卡与改名弹层的 UI 状态。
 */
data class RestaurantCardUiState(
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val renameDialogVisible: Boolean = false,
    val renameDraft: String = "",
    val renameSubmitting: Boolean = false,
    val renameError: String? = null,
    val resetSubmitting: Boolean = false,
    val attributeSubmitting: Boolean = false,
    val error: String? = null,
    val restaurantCardUi: RestaurantCardUi? = null,
    val attributeEffects: Map<AttrKey, AttributePointEffect> = emptyMap(),
)
