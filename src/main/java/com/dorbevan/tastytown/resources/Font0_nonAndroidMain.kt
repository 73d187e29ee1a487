/*
 * Declares two fonts as lazily built FontResource values, exposed as extension properties on
 * Res.font. Each one holds a single unqualified ResourceItem that points at a woff2 file. The
 * collector at the end reads both properties into a map that the caller supplies, so calling it
 * forces both lazies to initialize.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.dorbevan.tastytown.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.ResourceItem

private val NotoColorEmojiLazy: Lazy<FontResource> = lazy {
      FontResource("font:NotoColorEmoji", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/font/NotoColorEmoji.woff2", -1, -1),
      ))
    }

/**
  * Font NotoColorEmoji
  */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.font.NotoColorEmoji: FontResource by NotoColorEmojiLazy

/**
 * The Kotlin name swaps the file name's hyphens for underscores:
 * NotoSansSC-VariableFont_wght-subset.woff2 becomes NotoSansSC_VariableFont_wght_subset.
 */
private val NotoSansSC_VariableFont_wght_subsetLazy: Lazy<FontResource> = lazy {
      FontResource("font:NotoSansSC_VariableFont_wght_subset", setOf(
        ResourceItem(setOf(), "composeResources/com.dorbevan.tastytown.resources/font/NotoSansSC-VariableFont_wght-subset.woff2", -1, -1),
      ))
    }

/**
  * Font NotoSansSC-VariableFont_wght-subset
  */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public val Res.font.NotoSansSC_VariableFont_wght_subset: FontResource by NotoSansSC_VariableFont_wght_subsetLazy

/**
 * The map keys drop the "font:" prefix of the resource ids, so the resource with id
 * "font:NotoColorEmoji" is stored under "NotoColorEmoji".
 */
internal fun _collectNonAndroidMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("NotoColorEmoji", Res.font.NotoColorEmoji)
  map.put("NotoSansSC_VariableFont_wght_subset", Res.font.NotoSansSC_VariableFont_wght_subset)
}
