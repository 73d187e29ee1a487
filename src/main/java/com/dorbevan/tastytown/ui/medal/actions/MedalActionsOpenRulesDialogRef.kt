/*
 * Wraps the catalog repository so callers can fetch rules by calling an instance directly.
 */
package com.dorbevan.tastytown.ui.medal.actions

import com.dorbevan.tastytown.data.repository.MedalCatalogRepository

/**
 * 绑定到 [MedalCatalogRepository.getRules] 的规则加载函数。
 */
internal class MedalActionsOpenRulesDialogRef(
    private val repository: MedalCatalogRepository
) {

    /**
     * Suspends until the repository returns, and the result type is inferred from getRules.
     */
    suspend operator fun invoke() = repository.getRules()

}
