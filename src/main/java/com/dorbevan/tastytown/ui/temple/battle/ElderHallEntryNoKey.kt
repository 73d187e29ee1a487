package com.dorbevan.tastytown.ui.temple.battle

// Default content type for every exchange entry: none.
private object ElderHallEntryNoKey : (Any?) -> Any? {
    /**
     * Returning null for every item puts all entries in a single content type.
     */
    override fun invoke(item: Any?): Any? = null
}
