/*
 * Holds a button's text and background colors for normal, pressed and disabled states, plus corner
 * radius and font resource id, all as ints and floats so the object serializes. The copy
 * constructor first runs the defaults, then overwrites every field.
 */
package com.velvetec.ecomsdk.data.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.velvetec.ecomsdk.R

import java.io.Serializable

import unnamed.ColorPalette

class ButtonStyle: Serializable {
    var textColor: Int
    var textColorPressed: Int
    var textColorDisabled: Int
    var backgroundColor: Int
    var backgroundColorPressed: Int
    var disabledBackgroundColor: Int
    var cornerRadius: Float
    var textFont: Int

    constructor() {
        textColor = Color.White.toArgb()
        // Pressed and disabled text colors copy the int value, so later changes to textColor do
        // not carry over.
        textColorPressed = textColor
        textColorDisabled = textColor
        backgroundColor = Color.Black.toArgb()
        backgroundColorPressed = ColorPalette.secondaryColor().toArgb()
        // Computed once from the black default at 50% alpha; it is not kept in sync with
        // backgroundColor.
        disabledBackgroundColor = Color(backgroundColor).copy(alpha = 0.5f).toArgb()
        cornerRadius = 12f
        textFont = R.font.roboto_500
    }

    constructor(buttonStyle: ButtonStyle) : this() {
        textColor = buttonStyle.textColor
        textColorPressed = buttonStyle.textColorPressed
        textColorDisabled = buttonStyle.textColorDisabled
        backgroundColor = buttonStyle.backgroundColor
        backgroundColorPressed = buttonStyle.backgroundColorPressed
        disabledBackgroundColor = buttonStyle.disabledBackgroundColor
        cornerRadius = buttonStyle.cornerRadius
        textFont = buttonStyle.textFont
    }

}
