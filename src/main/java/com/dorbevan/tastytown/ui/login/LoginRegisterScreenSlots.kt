package com.dorbevan.tastytown.ui.login

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldLabelScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.components.TownEntryBrandHeader

// Shared composable lambdas for the login, register and forgot-password panels.
@Suppress("LocalVariableName", "PrivatePropertyName", "ObjectPropertyName")
internal object LoginRegisterScreenSlots {
    /**
     * These lambdas capture no state, so each is created once and the same instance is reused at
     * every call site.
     */
    @JvmStatic
    internal val registerIntro: @Composable () -> Unit = {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 16 dp above and 10 dp below the brand header fix its gap to the neighbouring
            // content.
            Spacer(modifier = Modifier.height(16.dp))
            TownEntryBrandHeader()
            Spacer(modifier = Modifier.height(10.dp))
        }
    }

    /**
     * The RowScope receiver lets this be passed to Row-based content slots.
     */
    @JvmStatic
    internal val createAccountButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u6ca1\u6709\u8d26\u53f7\uff1f\u7acb\u5373\u521b\u5efa",
            color = RegisterPanelPalette.ActionText,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * No colour is given, so the text takes the content colour of its enclosing container.
     */
    @JvmStatic
    internal val agreeAndContinueButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u540c\u610f\u5e76\u7ee7\u7eed",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmStatic
    internal val goToLoginButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u5df2\u6709\u8d26\u53f7\uff1f\u53bb\u767b\u5f55",
            color = RegisterPanelPalette.ActionText,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    @JvmStatic
    internal val closeButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "\u5173\u95ed", color = RegisterPanelPalette.ActionText, fontWeight = FontWeight.SemiBold)
    }

    /**
     * Border is applied before padding, so the 16 dp by 14 dp inset sits inside the 18 dp rounded
     * outline rather than around it. Swapping the two would put the outline flush against the
     * text.
     */
    @JvmStatic
    internal val mailSentHintCard: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth()
                .border(width = 1.dp, color = ForgotPasswordPalette.SuccessCardBorder, shape = RoundedCornerShape(18.dp))
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A 17 sp line height on 12 sp text leaves about 5 sp of leading, so wrapped lines
            // stay readable.
            Text(
                text = "\u82e5\u6682\u65f6\u6ca1\u6709\u6536\u5230\uff0c\u8bf7\u68c0\u67e5\u5783\u573e\u90ae\u4ef6\uff0c\u6216\u7a0d\u540e\u518d\u8bd5",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                lineHeight = 17.sp
            )
        }
    }

    @JvmStatic
    internal val gotItButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u6211\u77e5\u9053\u4e86",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmStatic
    internal val resendButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u91cd\u65b0\u53d1\u9001",
            color = ForgotPasswordPalette.ActionText,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * The TextFieldLabelScope receiver limits this lambda to text-field label slots.
     */
    @JvmStatic
    internal val registerEmailLabel: @Composable TextFieldLabelScope.() -> Unit = {
        Text(text = "\u6ce8\u518c\u90ae\u7bb1")
    }

    /**
     * Without a receiver, this fits a plain composable slot.
     */
    @JvmStatic
    internal val emailPlaceholder: @Composable () -> Unit = {
        Text(
            text = "\u8bf7\u8f93\u5165\u5e38\u7528\u90ae\u7bb1"
        )
    }

    @JvmStatic
    internal val backToLoginButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u8fd4\u56de\u767b\u5f55",
            color = ForgotPasswordPalette.ActionText,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
