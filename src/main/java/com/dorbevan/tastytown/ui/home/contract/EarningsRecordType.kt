/*
 * The kinds of entry an earnings record can list.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class EarningsRecordType {
    OilShortage,
    Revenue,
    Refuel,
}
