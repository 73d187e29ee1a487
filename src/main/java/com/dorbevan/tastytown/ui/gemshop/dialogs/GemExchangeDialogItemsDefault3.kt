/*
 * Maps a list index to a content type by applying contentType to items[index]; an out-of-range
 * index throws.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

/**
 * [GemExchangeDialog] 列表项按下标取 contentType。
 */
internal class GemExchangeDialogItemsDefault3(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
