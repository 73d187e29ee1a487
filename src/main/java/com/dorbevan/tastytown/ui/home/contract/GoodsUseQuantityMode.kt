/*
 * Quantity modes for using goods; single is the only one.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class GoodsUseQuantityMode {
    SINGLE,
}
