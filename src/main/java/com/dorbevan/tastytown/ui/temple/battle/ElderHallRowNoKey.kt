package com.dorbevan.tastytown.ui.temple.battle

// Default content type for every elder row: none.
private object ElderHallRowNoKey : (Any?) -> Any? {
    /**
     * Returning null for every item puts all rows in a single content type.
     */
    override fun invoke(item: Any?): Any? = null
}
