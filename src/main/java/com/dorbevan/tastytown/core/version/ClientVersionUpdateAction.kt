/*
 * Decides whether a server version notice carries an update action this client can carry out on
 * the given platform. A notice needs a non-blank target version and a target build above 4. On
 * web, only an unavailable notice using WEB_RELOAD qualifies. After that, each update method
 * checks its own payload.
 */
package com.dorbevan.tastytown.core.version

import com.dorbevan.tastytown.data.model.ClientVersionNotice
import io.ktor.http.URLProtocol
import io.ktor.http.Url

object ClientVersionUpdateAction {
    fun canExecute(notice: ClientVersionNotice?, platform: String): Boolean {
        // A missing build counts as 0 and is rejected; 5 is the lowest build accepted.
        if (notice == null || notice.targetVersion.isNullOrBlank() || (notice.targetBuild ?: 0L) <= 4L) return false
        if (
            platform == "web" &&
            (notice.code != "CLIENT_VERSION_UNAVAILABLE" || notice.updateMethod != "WEB_RELOAD")
        ) return false
        return when (notice.updateMethod) {
            "WEB_RELOAD" -> platform == "web" && notice.updateUrl == null
            "OPEN_URL" -> isHttpUrl(notice.updateUrl)
            "OPEN_QQ_GROUP" -> notice.qqGroup?.let {
                it.enabled && it.groupId.isNotBlank()
            } == true
            else -> false
        }
    }

    @Suppress("ReturnCount")
    private fun isHttpUrl(value: String?): Boolean {
        if (value.isNullOrBlank() || value.length > 2048 || value.any(Char::isWhitespace)) return false
        if (!value.startsWith("https://", ignoreCase = true) && !value.startsWith("http://", ignoreCase = true)) return false
        val authority = value.substringAfter("://").substringBefore('/').substringBefore('?').substringBefore('#')
        if (authority.isEmpty() || authority.startsWith(':') || authority.contains('@')) return false
        val url = runCatching { Url(value) }.getOrElse { return false }
        // Ktor parsing must also succeed and yield an HTTP(S) protocol with a non-blank host.
        return url.protocol in setOf(URLProtocol.HTTP, URLProtocol.HTTPS) && url.host.isNotBlank()
    }
}
