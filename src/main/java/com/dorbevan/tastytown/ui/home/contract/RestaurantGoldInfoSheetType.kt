/*
 * Names which gold info sheet to open: bonus, facility or honor badge.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class RestaurantGoldInfoSheetType {
    Bonus,
    Facility,
    HonorBadge,
}
