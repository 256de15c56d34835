/*
 * Reformats an EditText against a mask as the user types: '#' marks a slot for a typed character,
 * and any other mask character is inserted literally. onTextChanged strips separators, rebuilds
 * the text along the mask, appends the unused placeholder tail and writes the result back.
 * isUpdating makes the re-entrant call from setText only record the result as oldString.
 */
package br.com.quarenex.chat

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MaskWatcher(private var mask: String, private var editText: EditText, private var placeholder: String?) : TextWatcher {
    private var isUpdating = false
    private var oldString = ""

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        var str = replaceChars(charSequence.toString())
        // When no characters are inserted, as in a deletion, the text is only recorded, not
        // reformatted.
        if (count == 0) isUpdating = true
        if (isUpdating) {
            oldString = str
            isUpdating = false
            return
        }
        val maskParts = mask.toCharArray()
        var maskIndex = 0
        var result = ""
        // Rebuild the text from the mask, inserting the literal mask characters between the typed ones
        for (i in maskParts.indices) {
            // With mask ##/##/####, oldString 1 and text 12: the slots take 1 and 2, the slash is
            // added because the text grew, and the next slot finds no character, so the result
            // stops at 12/.
            if ((maskParts[i] != '#' && str.length > oldString.length)
                || (maskParts[i] != '#' && str.length < oldString.length && str.length != maskIndex)
            ) {
                result += maskParts[i]
            } else {
                try {
                    result += str[maskIndex]
                    maskIndex++
                } catch (e: Exception) {
                    break
                }
            }
        }
        isUpdating = true
        var text = result
        // A placeholder shorter than the formatted text has no tail left to append.
        if (placeholder != null && placeholder!!.length >= result.length) {
            text = StringBuilder(result).append(placeholder!!.substring(result.length)).toString()
        }

        editText.setText(text)
        editText.setSelection(result.length)
    }

    override fun afterTextChanged(editable: Editable?) {}

    fun replaceChars(fieldFull: String) = fieldFull.replace(".", "")
            .replace("-", "")
            .replace("(", "")
            .replace(")", "")
            .replace("/", "")
            .replace(" ", "")
            .replace("*", "")
            .replace("_", "")

    enum class MaskType(val mask: String) {
        CPFMask("###.###.###-##"),
        MobileMask("(##) #####-####"),
        DateMask("##/##/####")
    }
}
