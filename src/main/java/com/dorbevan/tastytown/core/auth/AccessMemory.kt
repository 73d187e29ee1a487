package com.dorbevan.tastytown.core.auth

/** In-process access token + jti (source of truth for HTTP Authorization). */
object AccessMemory {
    @Volatile
    var token: String? = null
        private set
    @Volatile
    var jti: String? = null
        private set

    /**
     * Two separate volatile writes, so a concurrent reader may briefly see the new token with the
     * old jti.
     */
    fun set(newToken: String?, newJti: String?) {
        token = newToken
        jti = newJti
    }

    fun clear() {
        token = null
        jti = null
    }
}
