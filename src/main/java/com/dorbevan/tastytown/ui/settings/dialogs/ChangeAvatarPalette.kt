/*
 * Holds the dialog's Color constants in one internal object, so they are visible only inside this
 * module and are built once, when the object is first used. Names pair a surface with its role,
 * such as Bg, Border or Text, and the avatar and button groups repeat that pairing for each state.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.ui.graphics.Color

internal object ChangeAvatarPalette {
    /**
     * Each value is a packed 32-bit ARGB number in sRGB, written in decimal; the L suffix selects
     * Color(Long), which reads the low 32 bits.
     */
    val DialogBg = Color(4294966001L)
    /**
     * This literal fits in an Int, so it goes through Color(Int), which reads the same packed ARGB
     * layout.
     */
    val DialogGlowTop = Color(1392043964)
    val DialogBorder = Color(4293318330L)

    val TitleText = Color(4282593310L)
    val SubTitleText = Color(4288316004L)

    val PreviewPanelBg = Color(4294966776L)
    val PreviewPanelBorder = Color(4293582022L)
    val PreviewNameText = Color(4281609269L)
    val PreviewHintText = Color(4288448623L)

    val TabRailBg = Color(4294504933L)
    val TabRailBorder = Color(4293121213L)
    val TabSelectedBg = Color(4294965486L)
    val TabSelectedBorder = Color(4293445519L)
    val TabSelectedText = Color(4287257632L)
    val TabNormalText = Color(4287920991L)

    val GridPanelBg = Color(4294570983L)
    val GridPanelBorder = Color(4293252540L)
    val SectionTitleText = Color(4286274874L)
    val SectionCountText = Color(4289303673L)

    val AvatarShell = Color(4294966518L)
    val AvatarBorder = Color(4293187526L)
    val AvatarBgTop = Color(4294305470L)
    val AvatarBgBottom = Color(4293183362L)

    val SelectedAvatarShell = Color(4294966000L)
    val SelectedAvatarBorder = Color(4293961275L)

    val LockedSelectedAvatarShell = Color(4294307813L)
    val LockedSelectedAvatarBorder = Color(4291672481L)

    val CurrentAvatarShell = Color(4294964964L)
    val CurrentAvatarBorder = Color(4292124239L)

    val CheckBg = Color(4294419232L)
    val CheckBorder = Color(4294960568L)
    /**
     * CheckText and CurrentTagText use the same literal, so the two colours are equal.
     */
    val CheckText = Color(4294967295L)

    val CurrentTagBg = Color(4292057677L)
    val CurrentTagText = Color(4294967295L)

    val LockTagBg = Color(4293452246L)
    val LockTagText = Color(4287267706L)

    val NeutralTagBg = Color(4294043866L)
    val NeutralTagText = Color(4288316777L)

    val SelectedTagBg = Color(4294959272L)
    val SelectedTagText = Color(4287256342L)

    val HintBarBg = Color(4294702570L)
    val HintBarBorder = Color(4293252282L)
    val HintBarAccent = Color(4291203661L)
    val HintBarText = Color(4287591768L)

    val FooterDivider = Color(4293450953L)

    val PrimaryButtonBg = Color(4294094399L)
    val PrimaryButtonBorder = Color(4293040678L)
    val PrimaryButtonText = Color(4285153808L)

    /**
     * These are the disabled counterparts of the three PrimaryButton colours above and are swapped
     * in as a set.
     */
    val PrimaryButtonDisabledBg = Color(4294172608L)
    val PrimaryButtonDisabledBorder = Color(3772760989L)
    val PrimaryButtonDisabledText = Color(4288579168L)

    val SecondaryButtonBg = Color(4294505192L)
    val SecondaryButtonBorder = Color(4293055937L)
    val SecondaryButtonText = Color(4287527005L)
}
