/*
 * Builds the two naming inputs of onboarding: a nickname field with a grid of suggested names, and
 * a restaurant-name field under a signboard preview. Each field is backed by a controller from
 * rememberDraftTextField. The controller starts from the draft in OnboardingUiState, caps input
 * length through normalize, and reports edits through the matching OnboardingActions callback.
 * Both fields share namingInputColors and the same keyboard, focus-loss and dispose modifiers, and
 * both lock while state.submitting is set.
 */
package com.dorbevan.tastytown.ui.guide

import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldLabelScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.components.input.commitDraftOnFocusLoss
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.limitInputCodePoints
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.guide.actions.OnboardingActions
import com.dorbevan.tastytown.ui.guide.state.OnboardingUiState

private val shopkeeperNameLabel: @Composable TextFieldLabelScope.() -> Unit = { Text("掌柜昵称") }

private val restaurantNameLabel: @Composable TextFieldLabelScope.() -> Unit = { Text("餐厅名称") }

/**
 * Colors for the naming inputs. They repeat the ink, accent and gold values of the onboarding
 * screen, so the inputs match the card around them.
 */
private val NamingInk = Color(0xFF4D2A20)

private val NamingAccent = Color(0xFFB84B2C)

private val NamingGold = Color(0xFFE0A53A)

/**
 * Nickname phase of the take-over card; typed text and tapped suggestions both go through the same
 * controller, and state.draftUserName is the value the suggestions are compared against.
 */
@Composable
fun TutorialNicknameInput(
    state: OnboardingUiState,
    actions: OnboardingActions,
) {
    // normalize caps the text at userNameMaxLength using limitInputCodePoints. The minimum length
    // appears only in the supporting text and is not checked in this function.
    val controller = rememberDraftTextField(
        text = state.draftUserName,
        normalize = { it.limitInputCodePoints(state.userNameMaxLength) },
        onTextChange = actions::onUserNameChange,
    )
    // Same lock as the primary button: the field, the refresh button and the suggestions are all
    // disabled while a submit or a name refresh is pending.
    val enabled = !state.submitting && !state.refreshingNames
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // commitDraftOnFocusLoss ties the field to the controller. dismissKeyboardOnDispose
        // applies when the field leaves composition, for example when the success phase replaces
        // this input.
        OutlinedTextField(
            state = controller.state,
            modifier = Modifier
                .fillMaxWidth()
                .commitDraftOnFocusLoss(controller)
                .dismissKeyboardOnDispose(),
            enabled = enabled,
            label = { Text("你的昵称") },
            supportingText = {
                Text("好友、排行和动态中显示的名字 · ${state.userNameMinLength}～${state.userNameMaxLength}个字")
            },
            keyboardOptions = rememberTownKeyboardOptions(),
            onKeyboardAction = rememberTownKeyboardAction(),
            lineLimits = TextFieldLineLimits.SingleLine,
            colors = namingInputColors(),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("选个喜欢的称呼", modifier = Modifier.weight(1f), color = NamingInk)
            // The refresh runs through keyboardDismissAction. Its label switches while
            // refreshingNames is set, even though the button stays disabled for that whole time.
            TextButton(
                onClick = keyboardDismissAction(actions::refreshNicknameCandidates),
                enabled = enabled,
            ) {
                Text(if (state.refreshingNames) "正在换一批…" else "换一批", color = NamingAccent)
            }
        }
        // Suggested names, two per row
        state.suggestedUserNames.chunked(2).forEach { rowItems ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) splits each row evenly, so five names give rows of 2, 2 and 1, with
                // the last name stretched across the full row. An empty list draws no rows.
                rowItems.forEach { candidate ->
                    val selected = candidate == state.draftUserName
                    // selected requires an exact match with draftUserName, so a typed name
                    // identical to a suggestion highlights it too. A tap sets the text through the
                    // controller rather than calling onUserNameChange directly.
                    OutlinedButton(
                        onClick = { controller.replaceText(candidate) },
                        modifier = Modifier.weight(1f),
                        enabled = enabled,
                        border = BorderStroke(1.dp, if (selected) NamingAccent else NamingGold),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = if (selected) Color(0xFFFFE8B5) else Color.Transparent,
                            contentColor = NamingInk,
                        ),
                    ) {
                        // maxLines = 1 keeps each suggestion on a single line inside its button.
                        Text(candidate, maxLines = 1, style = MaterialTheme.typography.labelMedium)
                    }
                }
            }
        }
    }
}

/**
 * Restaurant-name variant built the same way as the nickname input, using the restaurant length
 * limits and onRestaurantNameChange.
 */
@Composable
fun TutorialRestaurantNamingInput(
    state: OnboardingUiState,
    actions: OnboardingActions,
) {
    val controller = rememberDraftTextField(
        text = state.draftRestaurantName,
        normalize = { it.limitInputCodePoints(state.restaurantNameMaxLength) },
        onTextChange = actions::onRestaurantNameChange,
    )
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFFFFE8B5),
            border = BorderStroke(2.dp, NamingGold),
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("餐厅招牌预览", color = NamingAccent, style = MaterialTheme.typography.labelMedium)
                // The preview reads state.draftRestaurantName, not the controller text, so it
                // follows the draft as reported back in state; a blank draft shows a prompt
                // instead.
                Text(
                    text = state.draftRestaurantName.ifBlank { "给餐厅起个名字" },
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                    color = NamingInk,
                )
            }
        }
        // Unlike the nickname field, only submitting disables this one; refreshingNames has no
        // effect here.
        OutlinedTextField(
            state = controller.state,
            modifier = Modifier
                .fillMaxWidth()
                .commitDraftOnFocusLoss(controller)
                .dismissKeyboardOnDispose(),
            enabled = !state.submitting,
            label = { Text("餐厅名字") },
            supportingText = {
                Text("${state.restaurantNameMinLength}～${state.restaurantNameMaxLength}个字，可保留默认名称")
            },
            keyboardOptions = rememberTownKeyboardOptions(),
            onKeyboardAction = rememberTownKeyboardAction(),
            lineLimits = TextFieldLineLimits.SingleLine,
            colors = namingInputColors(),
        )
    }
}

/**
 * Shared by both fields. Disabled text keeps 65% alpha, so the value stays readable while a field
 * is locked during a submit.
 */
@Composable
private fun namingInputColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = NamingInk,
    unfocusedTextColor = NamingInk,
    disabledTextColor = NamingInk.copy(alpha = 0.65f),
    cursorColor = NamingAccent,
    focusedBorderColor = NamingAccent,
    unfocusedBorderColor = NamingGold,
    focusedLabelColor = NamingAccent,
    unfocusedLabelColor = NamingInk,
    focusedSupportingTextColor = NamingInk,
    unfocusedSupportingTextColor = NamingInk,
)
