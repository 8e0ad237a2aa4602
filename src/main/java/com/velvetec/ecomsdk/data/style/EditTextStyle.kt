/*
 * Holds a text field's text, hint and error colors as ARGB ints and their font resource ids, all
 * primitives so the object serializes.
 */
package com.velvetec.ecomsdk.data.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.velvetec.ecomsdk.R

import java.io.Serializable

import unnamed.ColorPalette

class EditTextStyle: Serializable {
    var textColor:Int
    var hintTextColor:Int
    var errorTextColor:Int
    var textFont:Int
    var hintFont:Int
    var errorFont:Int

    constructor() {
        textColor = Color.Black.toArgb()
        hintTextColor = ColorPalette.secondaryColor().toArgb()
        errorTextColor = ColorPalette.errorColor().toArgb()
        textFont = R.font.roboto_400
        hintFont = R.font.roboto_400
        errorFont = R.font.roboto_400
    }

    /**
     * The defaults, including the ColorPalette calls, still run first, then all six fields are
     * replaced with the source's values.
     */
    constructor(style: EditTextStyle) : this() {
        textColor = style.textColor
        hintTextColor = style.hintTextColor
        errorTextColor = style.errorTextColor
        textFont = style.textFont
        hintFont = style.hintFont
        errorFont = style.errorFont
    }
}
