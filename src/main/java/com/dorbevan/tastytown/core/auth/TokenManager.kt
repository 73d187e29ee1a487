/*
 * Keeps the app's login session. Login and refresh responses pass through store, which keeps the
 * access token, its jti and the proof key in memory and persists a non-blank refresh token, while
 * setKind records Guest or Account in settings. A revision counter is bumped by every beginSession
 * and clearRuntimeSession, so revisionForAccess can tell whether a token belongs to the current
 * session. At launch restoreStoredSessionForLaunch turns the stored kind and refresh token into a
 * live session or clears them. Storage and settings errors are reported through ClientDiagnostics
 * and treated as absent values.
 */
package com.dorbevan.tastytown.core.auth

import com.dorbevan.tastytown.core.auth.secure.SecureRefreshStorage
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.proof.JwtUtils
import com.dorbevan.tastytown.core.network.proof.ProofKeyHolder
import com.dorbevan.tastytown.data.model.TutorialProgress
import com.dorbevan.tastytown.data.network.api.AuthApi
import com.dorbevan.tastytown.data.network.mapper.toTokens
import com.dorbevan.tastytown.data.network.model.Tokens
import com.dorbevan.tastytown.data.network.model.TokensResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.russhwolf.settings.Settings
import java.util.concurrent.CancellationException
import kotlinx.atomicfu.atomic

/**
 * 会话令牌管理：access/jti 在内存（[AccessMemory]），refresh token 加密存盘（[SecureRefreshStorage]），
 * 会话类型存于设置。每次登录或恢复会话，会话版本（revision）加一。
 */
object TokenManager {
    /** 本机保存的会话类型。 */
    enum class StoredSessionKind { None, Guest, Account }

    private const val KIND_KEY = "stored_session_kind-prod-66a71db466bba7a1c51dea20"
    private val settings: Settings by lazy { Settings() }

    /**
     * Cached refresh token, filled by store or on first read by loadStoredRefresh; only clearAll
     * nulls it, clearRuntimeSession keeps it.
     */
    @Volatile private var refreshToken: String? = null
    @Volatile private var tutorial: TutorialProgress? = null
    /**
     * Null until currentSessionKind first reads settings; after that every read and write goes
     * through this cache.
     */
    @Volatile private var kind: StoredSessionKind? = null
    /**
     * Set when a launch restore fails for a reason that may pass; any refresh attempt that
     * returns, beginSession, clearAll or finding nothing stored resets it.
     */
    @Volatile private var recoveryPending = false
    /**
     * Incremented by both beginSession and clearRuntimeSession, so a revision recorded earlier
     * never matches a later session.
     */
    private val revision = atomic(0L)
    /**
     * Re-armed to false by beginSession, so each new session can show the notice once.
     */
    private val invalidSessionNotified = atomic(false)

    fun currentAccess(): String? = AccessMemory.token

    fun currentJti(): String? = AccessMemory.jti

    /**
     * The current session's revision when [access] belongs to it: the same token, or a token of
     * the same refresh family (`fid`), i.e. one the session held before a refresh. Otherwise null.
     */
    fun revisionForAccess(access: String?): Long? {
        val current = AccessMemory.token
        if (access.isNullOrBlank() || current == null) return null
        // Example: a request sent before a refresh carries an older token with the same fid as the
        // current one, so it still maps to this revision; if either token lacks a fid, only exact
        // equality counts.
        val family = JwtUtils.extractFamilyId(access)
        val same = access == current || (family != null && family == JwtUtils.extractFamilyId(current))
        return if (same) revision.value else null
    }

    /** 登录、注册或试玩成功后保存新会话。 */
    suspend fun onLogin(tokens: Tokens) {
        // Tokens go into memory before the kind is written and the revision bumps.
        store(tokens)
        val newKind = if (tokens.guestSession) StoredSessionKind.Guest else StoredSessionKind.Account
        setKind(newKind)
        if (newKind == StoredSessionKind.Account) {
            DeviceAccountHistory.markRegisteredAccountUsed()
        } else {
            DiscardedGuestIdentityStore.clearForNewIdentity()
        }
        beginSession()
    }

    /** 用存储的 refresh token 换新令牌；没有 refresh token 或服务端拒绝时返回 null。 */
    suspend fun refreshUsingToken(): Tokens? {
        // Memory first, then secure storage; with neither, null is returned without a network
        // call.
        val refresh = refreshToken ?: loadStoredRefresh() ?: return null
        return refreshed { AuthApi.refreshUsingToken(refresh) }
    }

    /** 以 Cookie 携带的 refresh token 换新令牌（web）。 */
    suspend fun refreshUsingCookie(): Tokens? = refreshed { AuthApi.refreshUsingCookie() }

    /**
     * Restores the stored session at launch through `/api/v1/auth/refresh`. A stored guest
     * session is only refreshed when [refreshGuest]; otherwise it is left for [ensureGuestSession].
     * A rejected refresh clears the stored session (None); a failure that may pass (network,
     * server) keeps it, marks recovery pending and throws [ApiException.RefreshUnavailable].
     */
    suspend fun restoreStoredSessionForLaunch(refreshGuest: Boolean = true): StoredSessionKind {
        val stored = currentSessionKind()
        // No kind or no readable refresh token means nothing can be restored, so recovery is not
        // pending.
        if (stored == StoredSessionKind.None || loadStoredRefresh() == null) {
            recoveryPending = false
            return StoredSessionKind.None
        }
        // A guest left unrefreshed returns Guest with no access token in memory and
        // recoveryPending unchanged.
        if (stored == StoredSessionKind.Guest && !refreshGuest) return stored
        val tokens = try {
            refreshUsingToken()
        } catch (e: ApiException) {
            // SessionReplaced and AccountUnavailable propagate without marking recovery;
            // IpRestricted marks it and keeps its type; any other ApiException becomes
            // RefreshUnavailable. Non-ApiException errors propagate untouched.
            when (e) {
                is ApiException.SessionReplaced, is ApiException.AccountUnavailable -> throw e
                is ApiException.IpRestricted -> {
                    recoveryPending = true
                    throw e
                }
                else -> {
                    recoveryPending = true
                    throw ApiException.RefreshUnavailable("网络异常，暂时无法恢复登录")
                }
            }
        }
        recoveryPending = false
        // Null here means the server rejected the refresh, so the stored session is wiped.
        if (tokens == null) {
            clearAll()
            return StoredSessionKind.None
        }
        beginSession()
        return stored
    }

    /** 确保试玩会话可用：当前已有试玩令牌，或能恢复已存储的试玩会话。 */
    suspend fun ensureGuestSession(): Boolean {
        if (currentSessionKind() != StoredSessionKind.Guest) return false
        if (currentAccess() != null) return true
        // Token missing from memory: try restoring the stored guest; exceptions from the restore
        // reach the caller.
        return restoreStoredSessionForLaunch() == StoredSessionKind.Guest
    }

    fun isStoredSessionRecoveryPending(): Boolean = recoveryPending

    fun currentSessionKind(): StoredSessionKind =
        kind ?: (safeCall("TokenManager.readKind") { settings.getStringOrNull(KIND_KEY) }
            ?.let { name -> StoredSessionKind.entries.firstOrNull { it.name == name } }
            ?: StoredSessionKind.None).also { kind = it }

    fun currentTutorial(): TutorialProgress? = tutorial

    fun updateTutorial(progress: TutorialProgress) {
        tutorial = progress
    }

    /** 仅首个调用者得到 true：失效提示与跳转登录只做一次。 */
    fun markInvalidSessionNotified(): Boolean = invalidSessionNotified.compareAndSet(false, true)

    fun isInvalidSessionNotified(): Boolean = invalidSessionNotified.value

    /**
     * Same value as isInvalidSessionNotified(); the JvmName keeps this getter from clashing with
     * that function on the JVM.
     */
    val isInvalidSessionNotified: Boolean
        @JvmName("invalidSessionNotified") get() = invalidSessionNotified.value

    /** 清除运行态与已存储的会话。 */
    suspend fun clearAll() {
        clearRuntimeSession()
        refreshToken = null
        recoveryPending = false
        setKind(StoredSessionKind.None)
        SecureRefreshStorage.clear()
    }

    /** 清除运行态会话，保留已存储的 refresh token 与会话类型。 */
    fun clearRuntimeSession() {
        AccessMemory.clear()
        ProofKeyHolder.clear()
        tutorial = null
        revision.incrementAndGet()
    }

    private suspend fun refreshed(call: suspend () -> Envelope<TokensResponse>): Tokens? {
        // Unauthorized yields null; SessionReplaced is rethrown tagged with the current session's
        // revision, or null when no access token is held; other exceptions propagate.
        val env = try {
            call()
        } catch (e: ApiException.SessionReplaced) {
            // The login client cannot tell which session was replaced; this one was.
            throw ApiException.SessionReplaced(revisionForAccess(currentAccess()))
        } catch (e: ApiException.Unauthorized) {
            return null
        }
        val data = env.data
        // A failed envelope, non-zero code, missing data or blank access token counts as
        // rejection, like Unauthorized.
        if (!env.success || env.code != "0" || data == null || data.accessToken.isNullOrBlank()) return null
        // Stored before returning, so callers already find the tokens in memory.
        return data.toTokens().also { store(it) }
    }

    private suspend fun store(tokens: Tokens) {
        AccessMemory.set(tokens.accessToken, JwtUtils.extractJti(tokens.accessToken))
        ProofKeyHolder.setRaw(tokens.psid.takeIf(String::isNotEmpty)?.encodeToByteArray())
        // A response without tutorial keeps the previous progress.
        tokens.tutorial?.let { tutorial = it }
        // A missing or blank refresh token keeps the previous one in memory and on disk.
        tokens.refreshToken?.takeIf(String::isNotBlank)?.let {
            refreshToken = it
            SecureRefreshStorage.save(it)
        }
    }

    private fun beginSession() {
        revision.incrementAndGet()
        invalidSessionNotified.value = false
        recoveryPending = false
    }

    private fun setKind(value: StoredSessionKind) {
        kind = value
        safeCall("TokenManager.writeKind") {
            // None removes the key, so a later read falls back to None.
            if (value == StoredSessionKind.None) settings.remove(KIND_KEY) else settings.putString(KIND_KEY, value.name)
        }
    }

    // An unreadable token file counts as no stored session.
    private suspend fun loadStoredRefresh(): String? =
        refreshToken ?: safeCall("TokenManager.loadRefresh") { SecureRefreshStorage.load()?.also { refreshToken = it } }

    /**
     * Cancellation is rethrown so coroutines still stop; every other Throwable is reported under
     * the context label and becomes null.
     */
    private inline fun <T> safeCall(context: String, block: () -> T): T? =
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (error: Throwable) {
            ClientDiagnostics.report(context, error)
            null
        }
}
