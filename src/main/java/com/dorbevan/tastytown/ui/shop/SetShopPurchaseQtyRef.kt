/*
 * A callable bound to one ShopActions instance that forwards its single argument to
 * setShopPurchaseQty.
 */
package com.dorbevan.tastytown.ui.shop

import com.dorbevan.tastytown.ui.shop.actions.ShopActions

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SetShopPurchaseQtyRef(
    actions: ShopActions,
) : FunctionReferenceImpl(1, actions, ShopActions::class.java, "setShopPurchaseQty", "setShopPurchaseQty(I)V", 0), Function1<Any?, Any?> {
    /**
     * Any Number is narrowed with toInt, so 2.9 becomes 2, and a non-Number argument throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?) {
        (this.receiver as ShopActions).setShopPurchaseQty((p1 as Number).toInt())
    }
}
