/*
 * The official QQ group, shown either as a dialog or as reusable content, plus an enlarged QR
 * preview dialog. Both dialogs compose nothing unless their state says visible, and both wrap
 * their body in QqDialogSurface for the same width, shape and padding. OfficialQqGroupContent
 * reads all its values from QqGroupDialogUiState and sends every action back through callbacks.
 * The compact flag shrinks only the spacing and the QR size. When state.qrLoadingFailed is true, a
 * warning text replaces the QR image, so the image that failed is no longer composed.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import coil3.compose.LocalPlatformContext
import com.dorbevan.tastytown.core.image.TownImages
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth
import com.dorbevan.tastytown.ui.settings.state.QqGroupDialogUiState
import com.dorbevan.tastytown.ui.settings.state.QqGroupQrPreviewUiState

/** The official QQ group as a dialog: the group content under a title and a close button. */
@Composable
fun OfficialQqGroupDialog(
    state: QqGroupDialogUiState,
    onDismiss: () -> Unit,
    onOpenGroup: () -> Unit,
    onCopyGroupId: () -> Boolean,
    onShowQr: () -> Unit,
    onQrLoadFailed: () -> Unit,
) {
    // The early return means a hidden state adds no dialog and no window at all.
    if (!state.visible) return
    TownDialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        QqDialogSurface {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("加入官方群", color = QqDialogPalette.TitleText, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                DialogCloseButton(onClick = onDismiss)
            }
            // The dialog always uses the non-compact layout: 12dp spacing and a 160dp QR.
            OfficialQqGroupContent(state, onOpenGroup, onCopyGroupId, onShowQr, onQrLoadFailed)
        }
    }
}

/**
 * Group name and number (copyable), the platform hint, the QR code (tap to enlarge) and the button
 * that opens the group. A QR that fails to load reports it once through [onQrLoadFailed].
 */
@Composable
fun OfficialQqGroupContent(
    state: QqGroupDialogUiState,
    onOpenGroup: () -> Unit,
    onCopyGroupId: () -> Boolean,
    onShowQr: () -> Unit,
    onQrLoadFailed: () -> Unit,
    compact: Boolean = false,
) {
    val config = state.config
    Column(verticalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 12.dp)) {
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = QqDialogPalette.InfoCardBg,
            border = BorderStroke(1.dp, QqDialogPalette.InfoCardBorder),
        ) {
            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(config.groupName, color = QqDialogPalette.InfoValueText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Text("群号：${config.groupId}", color = QqDialogPalette.InfoLabelText, fontSize = 13.sp)
                }
                // The Boolean returned by onCopyGroupId is discarded here, so the button looks the
                // same whether or not the copy succeeded.
                OutlinedButton(
                    onClick = { onCopyGroupId() },
                    border = BorderStroke(1.dp, QqDialogPalette.SecondaryButtonBorder),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = QqDialogPalette.SecondaryButtonBg,
                        contentColor = QqDialogPalette.SecondaryButtonText,
                    ),
                    content = OfficialQqGroupDialogSlots.copyGroupNumberButtonLabel,
                )
            }
        }
        // A blank platform hint is left out rather than shown as an empty line.
        if (state.platformHintText.isNotBlank()) {
            Text(state.platformHintText, color = QqDialogPalette.BodyText, fontSize = 13.sp)
        }
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The text that replaces the failed image points users to copying the group number
            // instead, and the tap-to-enlarge surface goes with the image.
            if (state.qrLoadingFailed) {
                Text("二维码加载失败，请复制群号加入", color = QqDialogPalette.WarningText, fontSize = 13.sp)
            } else {
                Surface(
                    shape = RoundedCornerShape(14.dp),
                    color = QqDialogPalette.QrOuterBg,
                    border = BorderStroke(1.dp, QqDialogPalette.QrOuterBorder),
                    modifier = Modifier.clickable(onClick = onShowQr),
                ) {
                    // The QR is 120dp in compact layout and 160dp otherwise, plus 8dp of padding
                    // on each side.
                    QqGroupQrImage(config.qrCodeUrl, if (compact) 120 else 160, onQrLoadFailed)
                }
            }
        }
        // The button is disabled while opening, and a small spinner replaces its label, so a
        // second tap cannot start another open.
        Button(
            onClick = onOpenGroup,
            enabled = !state.opening,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = QqDialogPalette.PrimaryButtonBg,
                contentColor = QqDialogPalette.PrimaryButtonText,
            ),
        ) {
            if (state.opening) {
                CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
            } else {
                Text("打开QQ加群", fontWeight = FontWeight.Bold)
            }
        }
        Text("也可在QQ中搜索群号加入", color = QqDialogPalette.BottomHintText, fontSize = 12.sp)
    }
}

/** The QR code enlarged, with the group number to copy. */
@Composable
fun OfficialQqGroupQrPreviewDialog(
    state: QqGroupQrPreviewUiState,
    onDismiss: () -> Unit,
    onCopyGroupId: () -> Boolean,
) {
    if (!state.visible) return
    TownDialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        QqDialogSurface {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(state.config.groupName, color = QqDialogPalette.TitleText, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                DialogCloseButton(onClick = onDismiss)
            }
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Load errors are swallowed here with an empty callback. A failure in the enlarged
                // view therefore never sets the failure flag that hides the QR in the main
                // content.
                QqGroupQrImage(state.config.qrCodeUrl, 240) {}
            }
            // The whole line is the copy target, and the copy result is ignored just as it is in
            // the main content.
            Text(
                text = "群号：${state.config.groupId}（点击复制）",
                color = QqDialogPalette.InfoValueText,
                fontSize = 14.sp,
                modifier = Modifier.clickable { onCopyGroupId() },
            )
        }
    }
}

/**
 * Loads the QR through the app's shared image loader. A blank URL becomes a null model instead of
 * a request for an empty address, and the padding sits outside the fixed square size.
 */
@Composable
private fun QqGroupQrImage(url: String, sizeDp: Int, onError: () -> Unit) {
    AsyncImage(
        model = url.takeIf { it.isNotBlank() },
        contentDescription = "官方群二维码",
        imageLoader = TownImages.imageLoader(LocalPlatformContext.current),
        modifier = Modifier.padding(8.dp).size(sizeDp.dp),
        onError = { onError() },
    )
}

/**
 * The frame shared by both dialogs: standard dialog width, a 24dp corner and a shadow. Its content
 * is placed in a padded column with 12dp spacing.
 */
@Composable
private fun QqDialogSurface(content: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.townStandardDialogWidth(),
        shape = RoundedCornerShape(24.dp),
        color = QqDialogPalette.DialogBg,
        shadowElevation = 12.dp,
        border = BorderStroke(1.dp, QqDialogPalette.InfoCardBorder),
    ) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) { content() }
    }
}
