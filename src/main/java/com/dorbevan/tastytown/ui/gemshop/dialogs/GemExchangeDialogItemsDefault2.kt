/*
 * Maps a list index to a key by applying key to items[index]; an index outside items throws.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

/**
 * [GemExchangeDialog] 列表项按下标取 key。
 */
internal class GemExchangeDialogItemsDefault2(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
