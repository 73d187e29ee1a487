/*
 * Scrubs stack-trace text before it is printed. It cuts JSON previews line by line, then replaces
 * credential assignments, bearer tokens and URL query strings with a redacted marker.
 */
package com.dorbevan.tastytown.core.diagnostics

/**
 * Group 1 keeps the key and separator, and a leading Bearer is consumed with the value, so
 * 'password="x"' becomes 'password=[redacted]'.
 */
private val credentialPattern = Regex(
    """(["']?(?:authorization|access[_-]?token|refresh[_-]?token|token|password|secret|proof)["']?\s*[:=]\s*)(?:Bearer\s+)?(?:"[^"\r\n]*"|'[^'\r\n]*'|[^\s,;}]+)""",
    RegexOption.IGNORE_CASE,
)
private val bearerPattern = Regex("""Bearer\s+[^\s,"'}]+""", RegexOption.IGNORE_CASE)
private val urlQueryPattern = Regex("""(https?://[^\s?"']+)\?[^\s"']+""")

internal fun sanitizeDiagnostic(trace: String): String {
    // After a JSON preview line, the following lines are dropped until a frame, cause or
    // suppressed line starts. For example, 'Bad JSON input: {"a":1}' becomes 'Bad JSON input:
    // [omitted]'.
    var skippingJsonPreview = false
    return trace.lineSequence()
        .mapNotNull { line ->
            val trimmed = line.trimStart()
            if (trimmed.startsWith("at ") || trimmed.startsWith("Caused by:") || trimmed.startsWith("Suppressed:")) {
                skippingJsonPreview = false
            }
            if (skippingJsonPreview) {
                return@mapNotNull null
            }
            if (line.contains("JSON input:")) {
                skippingJsonPreview = true
                return@mapNotNull line.substringBefore("JSON input:") + "JSON input: [omitted]"
            }
            line
        }
        .joinToString(separator = "\n")
        .replace(credentialPattern) { it.groupValues[1] + "[redacted]" }
        .replace(bearerPattern, "Bearer [redacted]")
        .replace(urlQueryPattern) { it.groupValues[1] + "?[redacted]" }
}
