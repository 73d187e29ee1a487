/*
 * Hands FunctionReferenceImpl the arity 0, the bound ShopActions receiver, its owner class, the
 * method name and the JVM descriptor, which the reference keeps as its metadata.
 */
package com.dorbevan.tastytown.ui.shop

import com.dorbevan.tastytown.ui.shop.actions.ShopActions

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Binds actions as a no-argument callback that forwards to closeShopGoodsPreviewDialog.
 */
internal class CloseShopGoodsPreviewDialogRef(
    actions: ShopActions,
) : FunctionReferenceImpl(0, actions, ShopActions::class.java, "closeShopGoodsPreviewDialog", "closeShopGoodsPreviewDialog()V", 0), Function0<Any?> {
    /**
     * The receiver is the ShopActions passed to the constructor, so the cast holds; invoke returns
     * Unit as its Any? result.
     */
    override fun invoke() {
        (this.receiver as ShopActions).closeShopGoodsPreviewDialog()
    }
}
