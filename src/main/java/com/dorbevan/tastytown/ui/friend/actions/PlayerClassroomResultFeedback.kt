/*
 * Reports the outcome of a classroom steal: a success message goes to a snackbar, while a failure
 * message opens an explanation panel with one section listing its lines.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.contract.ExplanationSection

fun HomeViewModel.showClassroomStealResult(owner: FeatureActions, success: Boolean, message: String) {
    if (success) {
        AppEventBus.showSnack(message)
        return
    }
    // Blank lines are dropped, so "A\n\nB" yields two items, A and B.
    val lines = message.lines().filter { it.isNotBlank() }
    val content = ExplanationContent(
        title = "\u5077\u5b66\u7ed3\u679c",
        sections = listOf(ExplanationSection(items = lines)),
    )
    // The content is passed as the cache, and the loader returns that same object, so the panel
    // shows only this local message.
    explanationActions.open(
        owner,
        content.title,
        cachedContent = content,
    ) {
        ApiResult.Ok(content)
    }
}
