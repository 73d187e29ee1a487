/*
 * Keeps one explanation dialog in the home UI state for whichever feature opened it. open records
 * the owner, writes an initial dialog (cached content, or a title-only shell marked loading) and
 * launches a coroutine whose load result is merged back by withResult. close cancels that job,
 * forgets the owner and removes the dialog, and closeFor does so only for the current owner.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.state.ExplanationDialogStyle
import com.dorbevan.tastytown.ui.home.state.ExplanationDialogUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * 说明弹窗动作域。
 *
 * 动作域只负责“打开、替换、关闭说明弹窗”的生命周期。
 */
class ExplanationActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope
) : FeatureActions {
    /**
     * Feature that opened the current dialog, matched by reference in open and closeFor; null when
     * no dialog is open.
     */
    private var owner: FeatureActions? = null
    private var loadJob: Job? = null

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    /**
     * 打开统一说明弹窗。
     *
     * 同一 owner 的弹窗正在加载或已展示时不重复打开。
     * 有缓存时先展示缓存，否则先展示只含标题的空壳并进入 loading，再异步加载内容；
     * 加载失败但已有缓存时只关闭 loading，不把可用的说明文本替换成 toast。
     */
    fun open(
        owner: FeatureActions,
        title: String,
        style: ExplanationDialogStyle = ExplanationDialogStyle(),
        cachedContent: ExplanationContent? = null,
        load: suspend () -> ApiResult<ExplanationContent>
    ) {
        // A repeat open from the same owner is ignored while its load runs or its dialog is shown;
        // another owner falls through and replaces the dialog.
        if (this.owner === owner && (loadJob?.isActive == true || vm.homeUiState.value.dialogs.explanationDialog != null)) return
        close()
        this.owner = owner
        val initial = ExplanationDialogUiState(
            content = cachedContent ?: ExplanationContent(title = title),
            loading = cachedContent == null,
            style = style
        )
        vm.updateHome { it.withExplanationDialog(initial) }

        loadJob = scope.launch {
            val result = load()
            // If close cancelled this job while load was suspended, stop here so a stale result
            // cannot touch a replaced or closed dialog.
            ensureActive()
            vm.updateHome { it.withResult(result, cachedContent) }
            loadJob = null
        }
    }

    fun close() {
        loadJob?.cancel()
        loadJob = null
        owner = null
        vm.updateHome { state -> state.withoutExplanationDialog() }
    }

    fun closeFor(owner: FeatureActions) {
        if (this.owner === owner) close()
    }

    override fun onSessionCleared() {
        close()
    }

    private fun HomeUiState.withExplanationDialog(initial: ExplanationDialogUiState): HomeUiState {
        return copy(dialogs = dialogs.copy(explanationDialog = initial))
    }

    private fun HomeUiState.withoutExplanationDialog(): HomeUiState {
        return copy(dialogs = dialogs.copy(explanationDialog = null))
    }

    private fun HomeUiState.withResult(
        result: ApiResult<ExplanationContent>,
        cachedContent: ExplanationContent?
    ): HomeUiState {
        // If the dialog was already removed, the result is dropped and the state is returned
        // unchanged.
        val current = dialogs.explanationDialog ?: return this
        val updated = when (result) {
            is ApiResult.Ok -> current.copy(content = result.data, loading = false, error = "")
            is ApiResult.Err -> {
                // On failure with cached content, the cached text stays and only loading clears;
                // without a cache, the toast (or else the message) becomes the error.
                if (cachedContent != null) current.copy(loading = false)
                else current.copy(loading = false, error = result.toast ?: result.message)
            }
        }
        return copy(dialogs = dialogs.copy(explanationDialog = updated))
    }
}
