/*
 * Content-type function that ignores its item and always returns null; INSTANCE is one shared
 * copy.
 */
package com.dorbevan.tastytown.ui.title

/**
 * 列表条目的默认内容类型：任何条目都返回 null。
 */
internal class DefaultItemKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null

    companion object {
        val INSTANCE = DefaultItemKey()
    }
}
