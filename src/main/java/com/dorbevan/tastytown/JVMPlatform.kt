/*
 * Describes the desktop JVM platform and works out netHeader once from the os.name property.
 */
package com.dorbevan.tastytown

class JVMPlatform : Platform {
    override val isWeb: Boolean = false
    override val isDesktop: Boolean = true
    override val netHeader: String = run {
        // A missing os.name gives "unknown"; "Windows 11" lowercases to "windows 11", which
        // matches "windows".
        val os = System.getProperty("os.name").orEmpty().lowercase()
        when {
            os == "mac os x" || os == "macos" -> "macos"
            os.startsWith("windows") -> "windows"
            else -> "unknown"
        }
    }
}
