/*
 * Groups three TextStyle values for a dialog's title, description and button, each built from
 * TextStyle defaults with a few fields overridden.
 */
package com.velvetec.ecomsdk.data.style

import androidx.compose.ui.graphics.toArgb

import com.velvetec.ecomsdk.R

import java.io.Serializable

import unnamed.ColorPalette

class DialogStyle: Serializable {
    var title: TextStyle
    var description: TextStyle
    var button: TextStyle

    constructor() {
        title = TextStyle().apply {
            font = R.font.roboto_500
        }
        description = TextStyle().apply {
            textColor = ColorPalette.secondaryColor().toArgb()
        }
        button = TextStyle().apply {
            textColor = ColorPalette.accentColor().toArgb()
            font = R.font.roboto_500
        }
    }

    /**
     * Each part is rebuilt through the TextStyle copy constructor, so the copy shares no mutable
     * TextStyle with the source.
     */
    constructor(style: DialogStyle) : this() {
        title = TextStyle(style.title)
        description = TextStyle(style.description)
        button = TextStyle(style.button)
    }
}
