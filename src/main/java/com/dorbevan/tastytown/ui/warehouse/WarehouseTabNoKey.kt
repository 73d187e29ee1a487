package com.dorbevan.tastytown.ui.warehouse

// Default per-item lambda: every item maps to null.
private object WarehouseTabNoKey : (Any?) -> Any? {
    /**
     * A null key or content type leaves the lazy list to its defaults.
     */
    override fun invoke(item: Any?): Any? = null
}
