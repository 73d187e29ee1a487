/*
 * Tags a request with the access-token revision and a page counter so a late email-requirement
 * error can be checked against the state at request time. capture runs before the request and
 * isCurrent afterwards; invalidatePage makes every earlier capture stale.
 */
package com.dorbevan.tastytown.core.network

import com.dorbevan.tastytown.core.auth.TokenManager
import kotlinx.atomicfu.atomic

object EmailRequirementContext {
    private val pageRevision = atomic(0L)

    @JvmStatic
    fun invalidatePage() {
        pageRevision.incrementAndGet()
    }

    suspend fun capture(): EmailRequirementRequestContext? {
        val page = pageRevision.value
        // Without a revision for the current access there is no context, so no prompt can follow.
        val session = TokenManager.revisionForAccess(TokenManager.currentAccess()) ?: return null
        return EmailRequirementRequestContext(session, page)
    }

    suspend fun isCurrent(context: EmailRequirementRequestContext): Boolean =
        TokenManager.revisionForAccess(TokenManager.currentAccess()) == context.sessionRevision && pageRevision.value == context.pageRevision

    @JvmStatic
    fun needsPrompt(code: String): Boolean = code == "500150" || code == "500151"
}
