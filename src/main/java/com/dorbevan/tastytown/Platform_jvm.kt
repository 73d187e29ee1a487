/*
 * Supplies the JVM platform instance that getPlatform returns, created once at initialization.
 */
package com.dorbevan.tastytown

val platform: Platform = JVMPlatform()
