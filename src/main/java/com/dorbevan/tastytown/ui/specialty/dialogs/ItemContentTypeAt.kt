package com.dorbevan.tastytown.ui.specialty.dialogs

/**
 * 列表 contentType：取第 [index] 项交给 [contentType] 计算。
 */
private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Same index rule as the key: an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
