/*
 * Gives lists a content-type function that ignores its item argument.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

/**
 * 默认的 contentType：每一项都返回 null。
 */
private object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
