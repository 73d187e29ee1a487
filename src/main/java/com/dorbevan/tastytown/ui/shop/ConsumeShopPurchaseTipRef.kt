/*
 * A zero-argument callable bound to one ShopActions instance, and invoking it calls
 * consumeShopPurchaseTip on that instance.
 */
package com.dorbevan.tastytown.ui.shop

import com.dorbevan.tastytown.ui.shop.actions.ShopActions

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConsumeShopPurchaseTipRef(
    actions: ShopActions,
) : FunctionReferenceImpl(0, actions, ShopActions::class.java, "consumeShopPurchaseTip", "consumeShopPurchaseTip()V", 0), Function0<Any?> {
    /**
     * Casts the stored receiver back to ShopActions.
     */
    override fun invoke() {
        (this.receiver as ShopActions).consumeShopPurchaseTip()
    }
}
