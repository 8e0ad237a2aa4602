/*
 * Display filter for an expiry-date field: it copies the typed characters and inserts a slash
 * right after the second one, while the stored text stays as typed.
 */
package unnamed

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

object ExpiryVisualTransformation : VisualTransformation {

    override fun filter(input: AnnotatedString): TransformedText {

        val trimmed = input
        var out = ""
        var offsetMapping = ShortOffsetMapping()

        var curChar = 0
        for (i in trimmed.indices) {
            out += trimmed[i]
            curChar++
            if (curChar == 2)
                out += "/"
        }

        return TransformedText(AnnotatedString(out), offsetMapping)
    }
}
