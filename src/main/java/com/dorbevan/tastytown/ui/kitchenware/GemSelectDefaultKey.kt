package com.dorbevan.tastytown.ui.kitchenware

// Default content type for list items: every item yields null.
internal object GemSelectDefaultKey : (Any?) -> Any? {
    /**
     * A shared null type lets every row reuse any other row's composition.
     */
    override fun invoke(item: Any?): Any? = null
}
