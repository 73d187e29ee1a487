/*
 * Groups titled explanation sections, with a message for the empty case that defaults to a fixed
 * text.
 */
package com.dorbevan.tastytown.ui.home.contract

data class ExplanationContent(val title: String = "", val sections: List<ExplanationSection> = emptyList(), val emptyMessage: String = "暂无说明")
