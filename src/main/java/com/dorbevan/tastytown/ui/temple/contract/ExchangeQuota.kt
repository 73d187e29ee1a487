/*
 * Holds one exchange quota's limit, remaining amount, scope and metric.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ExchangeQuota(
    val quotaKey: String,
    val scopeType: String,
    val limit: Long,
    private val used: Long,
    val remaining: Long,
    val metric: String,
)
