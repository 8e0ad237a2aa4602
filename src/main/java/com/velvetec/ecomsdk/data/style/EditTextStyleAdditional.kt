/*
 * Carries the same six color and font fields as EditTextStyle and adds font sizes, corner radius,
 * border thicknesses and focused and unfocused border colors. Everything is stored as plain ints
 * and floats so the object stays serializable. The copy constructor applies the defaults and then
 * overwrites all fourteen fields.
 */
package com.velvetec.ecomsdk.data.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvetec.ecomsdk.R

import java.io.Serializable

import unnamed.ColorPalette

class EditTextStyleAdditional: Serializable {
    var textColor: Int
    var hintTextColor: Int
    var errorTextColor: Int
    var textFont: Int
    var hintFont: Int
    var errorFont: Int
    var sizeTextFont: Float
    var sizeHintFont: Float
    var sizeErrorFont: Float
    var sizeRoundedCornerShape: Float
    var sizeUnfocusedBorderThickness: Float
    var sizeFocusedBorderThickness: Float
    var focusedBorderColor: Int
    var unfocusedBorderColor: Int

    constructor() {
        textColor = Color.Black.toArgb()
        hintTextColor = ColorPalette.secondaryColor().toArgb()
        errorTextColor = ColorPalette.errorColor().toArgb()
        textFont = R.font.roboto_400
        hintFont = R.font.roboto_400
        errorFont = R.font.roboto_400
        // Taking .value of an sp or dp unit keeps only its bare number, so 18.sp is stored as 18f.
        // The unit is dropped and has to be reapplied where the size is used.
        sizeTextFont = 18.sp.value
        sizeHintFont = 14.sp.value
        sizeErrorFont = 12.sp.value
        sizeRoundedCornerShape = 6.dp.value
        // Borders default to 1 when unfocused and 3 when focused, as the same unitless dp numbers.
        sizeUnfocusedBorderThickness = 1.dp.value
        sizeFocusedBorderThickness = 3.dp.value
        focusedBorderColor = Color.Black.toArgb()
        unfocusedBorderColor = ColorPalette.secondaryColor().toArgb()
    }

    /**
     * Every field is a primitive, so copying them by value leaves the new style sharing no state
     * with the source.
     */
    constructor(style: EditTextStyleAdditional) : this() {
        this.textColor = style.textColor
        this.hintTextColor = style.hintTextColor
        this.errorTextColor = style.errorTextColor
        this.textFont = style.textFont
        this.hintFont = style.hintFont
        this.errorFont = style.errorFont
        this.sizeTextFont = style.sizeTextFont
        this.sizeHintFont = style.sizeHintFont
        this.sizeErrorFont = style.sizeErrorFont
        this.sizeRoundedCornerShape = style.sizeRoundedCornerShape
        this.sizeUnfocusedBorderThickness = style.sizeUnfocusedBorderThickness
        this.sizeFocusedBorderThickness = style.sizeFocusedBorderThickness
        this.focusedBorderColor = style.focusedBorderColor
        this.unfocusedBorderColor = style.unfocusedBorderColor
    }


}
