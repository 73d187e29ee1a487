/*
 * A UI model of a mystery coupon source that holds only its title.
 */
package com.dorbevan.tastytown.ui.home.contract

data class MysteryCouponSourceUi(
    val title: String,
)
