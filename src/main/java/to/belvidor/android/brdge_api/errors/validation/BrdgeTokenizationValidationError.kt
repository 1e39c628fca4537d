/*
 * Maps numeric tokenization validation codes to fixed error cases, each carrying its code and
 * text. new turns a received code back into its case, and message combines code and text into one
 * string.
 */
package to.belvidor.android.brdge_api.errors.validation

import to.belvidor.android.brdge_api.common.S

sealed class BrdgeTokenizationValidationError(val code: Int, val errorMessage: String) : BrdgeValidationError() {
    data object TokenBlank : BrdgeTokenizationValidationError(4090101, S.BrdgeTokenizationValidationError.tokenBlank)
    data object TokenLength : BrdgeTokenizationValidationError(4090102, S.BrdgeTokenizationValidationError.tokenLength)
    data object TokenValue : BrdgeTokenizationValidationError(4090103, S.BrdgeTokenizationValidationError.tokenValue)
    data object CV2Length : BrdgeTokenizationValidationError(4090202, S.BrdgeTokenizationValidationError.cv2Length)
    data object CV2Value : BrdgeTokenizationValidationError(4090203, S.BrdgeTokenizationValidationError.cv2Value)

    companion object {
        /**
         * Returns the matching case, for example 4090202 gives CV2Length; any other code yields
         * null, so callers must handle an unknown code.
         */
        fun new(code: Int) = when (code) {
            4090101 -> TokenBlank
            4090102 -> TokenLength
            4090103 -> TokenValue
            4090202 -> CV2Length
            4090203 -> CV2Value
            else -> null
        }
    }

    /**
     * Rebuilt on each read from the case's code and text, so getLocalizedMessage returns the same
     * string.
     */
    override val message: String
        get() = S.BrdgeTokenizationValidationError.description(code, errorMessage)

    override fun getLocalizedMessage(): String = message
}
