/*
 * Goods dialog styles: the gift pack style or the default.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class GoodsDialogStyle {
    GiftPack,
    Default,
}
