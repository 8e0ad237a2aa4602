/*
 * Holds the colours, icon resource ids, type flag and nested text, button, edit-text and dialog
 * styles as one serializable bundle of mutable properties. Callers either fill a default instance
 * or build one from another through the secondary constructor. Serializing it requires every
 * nested style type to be Serializable as well.
 */
package com.velvetec.ecomsdk.data.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.util.Constant
import java.io.Serializable

class AppStyle() : Serializable {
    /**
     * Colours are stored as packed ARGB Ints from Compose's toArgb rather than as Color values.
     */
    var background = Color.White.toArgb()
    var toolbarColor = Color.White.toArgb()
    var backButtonIconId: Int = R.drawable.ic_close
    var iconSuccess: Int = R.drawable.ic_success
    var iconError: Int = R.drawable.ic_error
    var iconPayment: Int = 0xFFFFFFFF.toInt()
    var editTextStyle: EditTextStyle = EditTextStyle()
    var editTextStyleAdditional: EditTextStyleAdditional = EditTextStyleAdditional()
    var buttonStyle: ButtonStyle = ButtonStyle()
    /**
     * The copy constructor assigns this Int directly from the source.
     */
    @Constant.Type
    var type: Int = 0
    var titleTextStyle: TextStyle = TextStyle()
    var nameCompanyTextStyle: TextStyle = TextStyle()
    var descriptionTextStyle: TextStyle = TextStyle()
    var dialogStyle: DialogStyle = DialogStyle()
    var sumTextStyle: TextStyle = TextStyle()
    var blockTitleTextStyle: BlockTitleTextStyle = BlockTitleTextStyle()
    var paymentDivider: TextStyle = TextStyle()
    var fingerprintButton: TextStyle = TextStyle()
    var additionalInfoTextStyle: TextStyle = TextStyle()
    /**
     * The only default that differs from a plain TextStyle is that its font is set to roboto_500;
     * copying from a source replaces it with the source's style.
     */
    var paymentSuccessDownload: TextStyle = TextStyle().apply {
        font = R.font.roboto_500
    }

    /**
     * A null source leaves every property at its default. Otherwise Int properties are assigned
     * directly, and each nested style is passed through its own type's constructor that takes the
     * source's value.
     */
    constructor(style: AppStyle?) : this() {
        if (style != null) {
            background = style.background
            toolbarColor = style.toolbarColor
            iconSuccess = style.iconSuccess
            iconError = style.iconError
            backButtonIconId = style.backButtonIconId
            iconPayment = style.iconPayment
            editTextStyleAdditional = EditTextStyleAdditional(style.editTextStyleAdditional)
            nameCompanyTextStyle = TextStyle(style.nameCompanyTextStyle)
            sumTextStyle = TextStyle(style.sumTextStyle)
            type = style.type
            buttonStyle = ButtonStyle(style.buttonStyle)
            editTextStyle = EditTextStyle(style.editTextStyle)
            blockTitleTextStyle = BlockTitleTextStyle(style.blockTitleTextStyle)
            paymentDivider = TextStyle(style.paymentDivider)
            fingerprintButton = TextStyle(style.fingerprintButton)
            descriptionTextStyle = TextStyle(style.descriptionTextStyle)
            titleTextStyle = TextStyle(style.titleTextStyle)
            additionalInfoTextStyle = TextStyle(style.additionalInfoTextStyle)
            paymentSuccessDownload = TextStyle(style.paymentSuccessDownload)
            dialogStyle = DialogStyle(style.dialogStyle)
        }

    }
}
