package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/** Staff hire-market request body; bonusMode defaults to "AUTO", replaceEmployStatusId and filter are optional. */
@Serializable
data class StaffHireMarketRequest(
    private val staffWorkStatusId: Long,
    private val workNo: Long,
    private val bonusMode: String? = "AUTO",
    private val replaceEmployStatusId: Long? = null,
    private val filter: String? = null,
)
