package com.dorbevan.tastytown.ui.active

// Default content type for task rows: every row shares the same (null) type.
object TaskRowNullKey : (Any?) -> Any? {
    /**
     * The argument is ignored, so every task row gets the same content type.
     */
    override fun invoke(task: Any?): Any? = null
}
