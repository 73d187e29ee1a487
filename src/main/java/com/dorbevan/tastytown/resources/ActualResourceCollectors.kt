/*
 * Builds name-keyed maps of drawable and font resources by running each group's collector function
 * into one LinkedHashMap, and exposes the drawable map as Res.allDrawableResources. The string,
 * plural and string-array maps are created empty. Each Lazy computes its map once, on first read
 * of value, and returns the same map after that.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.dorbevan.tastytown.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringResource

/**
 * LinkedHashMap keeps insertion order, so the map iterates in the order the four collectors add
 * entries. If a later collector puts a name that is already present, it replaces the value but
 * keeps the original position.
 */
private val allDrawableResourcesLazy: Lazy<Map<String, DrawableResource>> = lazy {
    val map = LinkedHashMap<String, DrawableResource>()
    _collectCommonMainDrawable0Resources(map)
    _collectCommonMainDrawable1Resources(map)
    _collectCommonMainDrawable2Resources(map)
    _collectCommonMainDrawable3Resources(map)
    map
}


/**
 * all drawableResources 
 * @return Map of DrawableResource objects, keyed by resource name
 */
val Res.allDrawableResources: Map<String, DrawableResource> get() = allDrawableResourcesLazy.value


private val allStringResourcesLazy: Lazy<Map<String, StringResource>> = lazy {
    LinkedHashMap<String, StringResource>()
}


private val allPluralStringResourcesLazy: Lazy<Map<String, PluralStringResource>> = lazy {
    LinkedHashMap<String, PluralStringResource>()
}


private val allStringArrayResourcesLazy: Lazy<Map<String, PluralStringResource>> = lazy {
    LinkedHashMap<String, PluralStringResource>()
}


/**
 * Filled only by the nonAndroidMain font collector, so it holds NotoColorEmoji and
 * NotoSansSC_VariableFont_wght_subset.
 */
private val allFontsResourcesLazy: Lazy<Map<String, FontResource>> = lazy {
    val map = LinkedHashMap<String, FontResource>()
    _collectNonAndroidMainFont0Resources(map)
    map
}
