/*
 * The three reward states of a gold facility: locked, claimable and claimed.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class RestaurantGoldFacilityRewardStatus {
    LOCKED,
    CLAIMABLE,
    CLAIMED,
}
