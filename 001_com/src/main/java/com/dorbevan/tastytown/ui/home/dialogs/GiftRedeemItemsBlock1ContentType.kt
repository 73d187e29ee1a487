package com.dorbevan.tastytown.ui.home.dialogs

import kotlin.jvm.functions.Function1

/**
 * Content type for position index; the result may be null.
 */
class GiftRedeemItemsBlock1ContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items.get(index))
}
