/*
 * Wraps a per-item key function so callers can ask for an item's key by index.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import kotlin.jvm.functions.Function1

class GiftRedeemItemsBlock2Key(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items.get(index))
}
