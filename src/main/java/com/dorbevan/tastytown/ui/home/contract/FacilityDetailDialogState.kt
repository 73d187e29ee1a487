/*
 * Carries one facility's id, name, description, image URL and expiry for a detail dialog; by
 * default it holds no facility and is not expired.
 */
package com.dorbevan.tastytown.ui.home.contract

data class FacilityDetailDialogState(val facilityId: Long = 0, val facilityName: String = "", val description: String = "", val imageUrl: String = "", val expireAt: String? = null, val expired: Boolean = false)
