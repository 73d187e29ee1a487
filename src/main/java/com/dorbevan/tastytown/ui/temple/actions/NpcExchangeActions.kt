/*
 * Declares the three callbacks an NPC exchange dialog adds to the shared feature actions.
 */
package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.ui.home.actions.FeatureActions

interface NpcExchangeActions : FeatureActions {
    fun closeNpcExchangeDialog()
    fun confirmNpcExchange()
    fun changeNpcExchangeQuantity(quantity: Int)
}
