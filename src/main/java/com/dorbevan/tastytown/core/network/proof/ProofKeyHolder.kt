/*
 * Keeps one proof secret in a volatile field, storing a copy on set; null or clear() empties it.
 */
package com.dorbevan.tastytown.core.network.proof

/**
 * 仅在内存中持有 proof secret。
 */
object ProofKeyHolder {
    @Volatile
    private var secret: ByteArray? = null

    @JvmStatic
    fun get(): ByteArray? = secret

    /** 注入传入字节的副本；传入 null 时清空 */
    @JvmStatic
    fun setRaw(bytes: ByteArray?) {
        secret = bytes?.copyOf()
    }

    @JvmStatic
    fun clear() {
        secret = null
    }
}
