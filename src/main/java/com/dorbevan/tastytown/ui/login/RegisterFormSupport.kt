/*
 * Validates the login, registration and forgot-password form fields, returning an error message or
 * null when a value is acceptable. One shared email check requires exactly one '@', a non-empty
 * local part, a dotted domain and a domain from the allowed list. The public checks differ in how
 * they treat blank input and which message they return. Suggestions and the character filters
 * build on the same domain list and rules.
 */
package com.dorbevan.tastytown.ui.login

private val REGISTER_EMAIL_DOMAINS = listOf(
    "qq.com",
    "163.com",
    "126.com",
    "gmail.com",
    "outlook.com",
)

private fun resolveEmailError(normalized: String, domainError: String): String? {
    val separators = normalized.indexOf('@')
    val hasSingleSeparator = separators > 0 && separators == normalized.lastIndexOf('@')
    if (!hasSingleSeparator) {
        return "请输入正确的邮箱地址"
    }

    val localPart = normalized.substring(0, separators)
    if (localPart.isBlank()) {
        return "请输入正确的邮箱地址"
    }

    val domain = normalized.substring(separators + 1).lowercase()
    if (domain.isBlank() || !domain.contains('.') || domain.startsWith('.') || domain.endsWith('.')) {
        return "该邮箱格式似乎不太对，请检查后再试"
    }

    if (domain !in REGISTER_EMAIL_DOMAINS) {
        return domainError
    }

    return null
}

fun resolveRegisterEmailError(value: String): String? {
    val normalized = value.trim()
    // Blank input yields no error, so an untouched field stays quiet; isSubmitEnabled checks for
    // blankness separately.
    if (normalized.isBlank()) return null
    return resolveEmailError(
        normalized = normalized,
        domainError = "仅支持 QQ、163、126、Gmail、Outlook 邮箱注册",
    )
}

fun resolveLoginAccountError(value: String): String? {
    val normalized = value.trim()
    if (normalized.isBlank()) return "请输入邮箱或小镇ID"
    if (normalized.length > 128) return "账号长度不能超过128位"
    // Any '@' sends the account through the email rules; otherwise it must be an ID of 1 to 64
    // letters, digits, '_', '.' or '-'.
    if ('@' in normalized) {
        return resolveEmailError(
            normalized = normalized,
            domainError = "仅支持 QQ、163、126、Gmail、Outlook 邮箱",
        )
    }
    return if (normalized.matches(Regex("[A-Za-z0-9_.-]{1,64}"))) {
        null
    } else {
        "请输入正确的小镇ID"
    }
}

fun resolveRegisterConfirmPasswordError(
    password: String,
    confirmPassword: String,
): String? {
    if (confirmPassword.isBlank()) return null
    return if (password == confirmPassword) null else "两次输入的密码不一致"
}

fun resolveRegisterPasswordError(password: String): String? {
    if (password.isBlank()) return null
    if (password.length < 6) return "密码不少于6位"
    if (password.length > 64) return "密码不能超过64位"
    return null
}

fun buildRegisterEmailSuggestions(input: String): List<String> {
    val normalized = input.trim()
    if (normalized.isBlank()) return emptyList()
    if (resolveRegisterEmailError(normalized) == null) return emptyList()

    val separatorIndex = normalized.indexOf('@')
    if (separatorIndex < 0) {
        return REGISTER_EMAIL_DOMAINS.map { domain ->
            "$normalized@$domain"
        }.take(6)
    }

    val localPart = normalized.substring(0, separatorIndex)
    if (localPart.isBlank()) return emptyList()
    val typedDomain = normalized.substring(separatorIndex + 1)

    return REGISTER_EMAIL_DOMAINS
        .filter { domain ->
            domain.startsWith(typedDomain, ignoreCase = true)
        }
        .map { domain -> "$localPart@$domain" }
        .take(6)
}

/**
 * Unlike registration, a blank value is an error here, and every email failure becomes one generic
 * message.
 */
fun resolveForgotPasswordEmailError(value: String): String? {
    val normalized = value.trim()
    if (normalized.isBlank()) return "请输入注册邮箱"
    return if (resolveRegisterEmailError(normalized) == null) {
        null
    } else {
        "请输入正确的邮箱地址"
    }
}

fun filterEmailInput(raw: String): String {
    // The code range keeps only ASCII letters and digits, which isLetterOrDigit alone would not.
    return raw.filter { char ->
        char.code in 0x01..0x7F && (char.isLetterOrDigit() || char in "@._+-")
    }
}

fun filterPasswordInput(raw: String): String {
    // Keeps printable ASCII, including the space.
    return raw.filter { char -> char.code in 0x20..0x7E }
}
