/*
 * What the bottom button of goods selection can do.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class GoodsSelectBottomActionType {
    Close,
    GoToShop,
    ConfirmClassroomUpgrade,
    OpenGlobalPurchaseDialog,
}
