/*
 * Resolves icon codes to bundled drawables, using a placeholder when the code is null or unknown.
 */
package com.dorbevan.tastytown.ui.components

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.allDrawableResources
import com.dorbevan.tastytown.resources.placeholder_64
import org.jetbrains.compose.resources.DrawableResource

fun localDrawableResource(iconCode: String?): DrawableResource = localDrawableResourceOrNull(iconCode) ?: Res.drawable.placeholder_64

/**
 * Returns null for a null code or for a key absent from the map.
 */
fun localDrawableResourceOrNull(iconCode: String?): DrawableResource? =
    iconCode?.let { Res.allDrawableResources[it] }
