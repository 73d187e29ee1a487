/*
 * Key function that ignores its argument and always returns null.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

internal object FeedbackItemDefaultKey : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? {
        return null
    }
}
