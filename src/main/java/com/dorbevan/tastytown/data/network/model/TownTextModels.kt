/*
 * Joins every segment's text with no separator, dropping style, color and action.
 */
package com.dorbevan.tastytown.data.network.model

fun TownTextContentDto.plainText(): String =
    segments.joinToString(separator = "") { it.text }
