/*
 * A callable bound to one ShopActions instance that forwards its single argument to
 * confirmShopPurchase.
 */
package com.dorbevan.tastytown.ui.shop

import com.dorbevan.tastytown.ui.shop.actions.ShopActions

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConfirmShopPurchaseRef(
    actions: ShopActions,
) : FunctionReferenceImpl(1, actions, ShopActions::class.java, "confirmShopPurchase", "confirmShopPurchase(J)V", 0), Function1<Any?, Any?> {
    /**
     * Any Number is narrowed to Long, so Int 3 becomes 3L, and a non-Number argument throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?) {
        (this.receiver as ShopActions).confirmShopPurchase((p1 as Number).toLong())
    }
}
