package com.dorbevan.tastytown.core.network.error

/**
 * IP 访问限制检测：检测 403 且业务码 200005，抛出 IpRestricted。
 */
object IpAccessRestriction {
    /**
     * @param status HTTP 状态码
     * @param code 服务端业务码字符串
     * @param toast 服务端返回的提示语
     * @throws ApiException.IpRestricted 命中限制时抛出
     */
    @JvmStatic
    fun check(status: Int, code: String?, toast: String?) {
        // Both conditions are required. A 403 with any other code, or a null code, returns
        // normally.
        if (status == 403 && code == "200005") {
            // A null or blank toast falls back to the fixed default message.
            val message = toast?.takeIf { it.isNotBlank() } ?: "当前网络访问异常，请稍后再试。"
            throw ApiException.IpRestricted(message)
        }
    }
}
