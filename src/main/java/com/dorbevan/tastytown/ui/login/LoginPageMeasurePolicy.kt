/*
 * Stacks three children top to bottom as header, form and footer, and stretches the form so the
 * page fills at least the viewport height while still growing past it for taller content.
 */
package com.dorbevan.tastytown.ui.login

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal class LoginPageMeasurePolicy(
    private val viewportHeight: Int,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Dropping minHeight lets each child take its natural height.
        val looseConstraints = constraints.copy(minHeight = 0)
        val header = measurables[0].measure(looseConstraints)
        // The footer is measured before the form because the form's minimum needs both heights;
        // children must arrive in header, form, footer order.
        val footer = measurables[2].measure(looseConstraints)
        // The form is at least as tall as the viewport space left between header and footer.
        val formMinHeight = (viewportHeight - header.height - footer.height).coerceAtLeast(0)
        // Example: viewport 2000, header 300 and footer 200 give a form minimum of 1500, which
        // drops to 0 when header and footer together exceed the viewport.
        val form = measurables[1].measure(looseConstraints.copy(minHeight = formMinHeight))
        // The height is the plain sum, with no clamp to constraints.maxHeight.
        val height = header.height + form.height + footer.height
        return layout(constraints.maxWidth, height) {
            header.placeRelative(0, 0)
            form.placeRelative(0, header.height)
            footer.placeRelative(0, header.height + form.height)
        }
    }
}
