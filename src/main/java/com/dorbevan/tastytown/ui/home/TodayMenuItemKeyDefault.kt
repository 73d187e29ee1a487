package com.dorbevan.tastytown.ui.home

// Default per-item content type: every item gets none.
internal object TodayMenuItemKeyDefault : (Any?) -> Any? {
    /**
     * Ignores its argument, so null items also get a null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
