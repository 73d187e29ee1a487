/*
 * The action a goods item offers, if it offers any.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class GoodsActionType {
    NONE,
    USE,
}
