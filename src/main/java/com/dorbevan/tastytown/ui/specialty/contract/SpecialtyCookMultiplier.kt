package com.dorbevan.tastytown.ui.specialty.contract

/**
 * How many batches one cook makes; apiCode is what the server takes and what a voucher plan's
 * multiplier names.
 */
enum class SpecialtyCookMultiplier(val apiCode: String, val batches: Int) {
    Try("1", 1);

    fun requiredCount(needPerBatch: Int): Int = needPerBatch * batches
}
