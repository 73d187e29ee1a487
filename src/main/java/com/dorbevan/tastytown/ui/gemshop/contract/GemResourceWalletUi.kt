/*
 * Wallet snapshot for gem screens that holds only the gem crystal count.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemResourceWalletUi(
    val gemCrystal: Int,
)
