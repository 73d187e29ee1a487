/*
 * Pairs an exchange asset with a flag marking it as exclusive.
 */
package com.dorbevan.tastytown.ui.townactivity.contract

import com.dorbevan.tastytown.ui.temple.contract.ExchangeAsset

data class TownActivityGoodsAsset(
    val asset: ExchangeAsset,
    val exclusive: Boolean,
)
