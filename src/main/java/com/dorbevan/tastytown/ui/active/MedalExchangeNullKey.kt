package com.dorbevan.tastytown.ui.active

// Default content type for medal exchange rows: every row shares the same (null) type.
object MedalExchangeNullKey : (Any?) -> Any? {
    /**
     * The argument is ignored, so every row gets the same content type.
     */
    override fun invoke(exchange: Any?): Any? = null
}
