package com.dorbevan.tastytown.ui.home.contract

/** The server sends the entry name. */
enum class RestaurantGoldFacilityRewardStatus { LOCKED, CLAIMABLE, CLAIMED }

enum class RestaurantGoldInfoSheetType { Bonus, Facility, HonorBadge }
