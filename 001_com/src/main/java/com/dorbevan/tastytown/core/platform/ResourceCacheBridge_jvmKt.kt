package com.dorbevan.tastytown.core.platform

/**
 * 清空资源缓存，当前平台不支持，调用即抛出异常
 */
fun clearResourceCache() {
    // Callers must catch this; there is no silent no-op.
    throw UnsupportedOperationException("当前平台未提供缓存清理")
}
