package com.dorbevan.tastytown.ui.tasks

// Default content type for list items: none.
object DefaultContentType : (Any?) -> Any? {
    /**
     * Returning null for every item gives all items one shared content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
