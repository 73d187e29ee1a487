/*
 * A zero-argument callable bound to one ShopActions instance, which can be passed wherever a
 * no-argument callback is expected.
 */
package com.dorbevan.tastytown.ui.shop

import com.dorbevan.tastytown.ui.shop.actions.ShopActions

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CloseShopPurchaseDialogRef(
    actions: ShopActions,
) : FunctionReferenceImpl(0, actions, ShopActions::class.java, "closeShopPurchaseDialog", "closeShopPurchaseDialog()V", 0), Function0<Any?> {
    /**
     * Casts the stored receiver back to ShopActions before calling closeShopPurchaseDialog on it.
     */
    override fun invoke() {
        (this.receiver as ShopActions).closeShopPurchaseDialog()
    }
}
