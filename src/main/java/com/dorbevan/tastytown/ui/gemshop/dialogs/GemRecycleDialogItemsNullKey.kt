package com.dorbevan.tastytown.ui.gemshop.dialogs

// Default content type: every item gets none.
object GemRecycleDialogItemsNullKey : (Any?) -> Any? {
    /**
     * Returning null for every item leaves all rows the same type.
     */
    override fun invoke(item: Any?): Any? = null
}
