/*
 * Holds the recipe identification screen state and looks up the selected method and its success
 * rate from the chosen code and quantity.
 */
package com.dorbevan.tastytown.ui.temple.contract

/**
 * 菜谱鉴定页面状态对象。
 * 用于承载菜谱鉴定界面需要展示的神秘菜谱、鉴定方式、数量选择和提交状态。
 */
data class RecipeIdentifyUi(
    val defaultMethodCode: String = "",
    val mysteryRecipe: RecipeIdentifyGoodsUi = RecipeIdentifyGoodsUi(),
    val methods: List<RecipeIdentifyMethodUi> = emptyList(),
    val selectedMethodCode: String = "",
    val selectedQuantity: Int = 1,
    val customAmountText: String = "",
    val submitting: Boolean = false,
) {
    /**
     * Null when no method code matches; if codes repeat, the first match wins.
     */
    val selectedMethod: RecipeIdentifyMethodUi?
        get() = methods.firstOrNull { it.methodCode == selectedMethodCode }

    /**
     * Null if either lookup fails, e.g. quantity 1 when the method only offers options 5 and 10.
     */
    val selectedSuccessRatePercent: Int?
        get() = selectedMethod
            ?.quantityOptions
            ?.firstOrNull { it.quantity == selectedQuantity }
            ?.successRatePercent
}
