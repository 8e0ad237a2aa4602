/*
 * Keeps block-title colors as ARGB ints and a font resource id, so the style can be
 * Java-serialized.
 */
package com.velvetec.ecomsdk.data.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.velvetec.ecomsdk.R
import java.io.Serializable
import unnamed.ColorPalette

class BlockTitleTextStyle() : Serializable {
    var textColor: Int = Color.Black.toArgb()
    var backgroundColor: Int = ColorPalette.background().toArgb()
    var font: Int = R.font.roboto_500

    /**
     * Copies all three fields, so later edits leave the source style unchanged.
     */
    constructor(style: BlockTitleTextStyle) : this() {
        this.textColor = style.textColor
        this.backgroundColor = style.backgroundColor
        this.font = style.font
    }
}
