/*
 * Holds one text color as an ARGB int, a font size as a bare float and a font resource id.
 */
package com.velvetec.ecomsdk.data.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.sp

import com.velvetec.ecomsdk.R

import java.io.Serializable

class TextStyle: Serializable {
    var textColor: Int
    var fontSize: Float
    var font: Int

    constructor() {
        textColor = Color.Black.toArgb()
        // The default size is 0f, because 0.sp.value yields a bare zero.
        fontSize = 0.sp.value
        font = R.font.roboto_400
    }

    constructor(style: TextStyle) : this() {
        textColor = style.textColor
        fontSize = style.fontSize
        font = style.font
    }

}
