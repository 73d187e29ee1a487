/*
 * Wraps a SpecialtyActions as a no-argument function that calls onGoGetTeacherCertificate on each
 * invoke.
 */
package com.dorbevan.tastytown.ui.specialty

import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions

private class GoGetTeacherCertificateRef(private val actions: SpecialtyActions) : () -> Unit {
    override fun invoke() {
        actions.onGoGetTeacherCertificate()
    }
}
