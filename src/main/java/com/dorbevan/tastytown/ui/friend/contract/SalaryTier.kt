/*
 * Three salary tiers, declared in the order High, Mid, Low.
 */
package com.dorbevan.tastytown.ui.friend.contract

enum class SalaryTier {
    High,
    Mid,
    Low,
}
