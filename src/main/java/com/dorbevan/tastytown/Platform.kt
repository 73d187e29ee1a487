/*
 * Declares the platform flags and header string, and getPlatform returns the one shared platform
 * value.
 */
package com.dorbevan.tastytown

interface Platform {
    val isWeb: Boolean
    val isMobileWeb: Boolean get() = false
    val isDesktop: Boolean get() = false
    val netHeader: String
}

fun getPlatform(): Platform = platform
