/*
 * Pairs a section title with its list of text items, both empty by default.
 */
package com.dorbevan.tastytown.ui.home.contract

data class ExplanationSection(val title: String = "", val items: List<String> = emptyList())
