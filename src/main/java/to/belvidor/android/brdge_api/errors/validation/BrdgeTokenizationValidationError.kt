package to.belvidor.android.brdge_api.errors.validation

import to.belvidor.android.brdge_api.common.S

sealed class BrdgeTokenizationValidationError(val code: Int, val errorMessage: String) : BrdgeValidationError() {
    data object TokenBlank : BrdgeTokenizationValidationError(4090101, "Token cannot be blank.")
    data object TokenLength : BrdgeTokenizationValidationError(4090102, "The value entered for Token is incorrect. Please use between 1 and 200 characters.")
    data object TokenValue : BrdgeTokenizationValidationError(4090103, "The value entered for Token is incorrect. Please use only letters, numbers, spaces and these symbols: '[]()@?!-/.,_&*:;+=")
    data object CV2Length : BrdgeTokenizationValidationError(4090202, "The value entered for CV2 is incorrect. Please use 3 or 4 digits.")
    data object CV2Value : BrdgeTokenizationValidationError(4090203, "The value entered for CV2 is incorrect. Please use only numbers.")

    companion object {
        /**
         * Maps a numeric code back to its object; any unknown code gives null, so every new
         * subtype needs a case here.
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
     * Both code and text are passed to S, and localizedMessage returns this same string.
     */
    override val message: String
        get() = S.BrdgeTokenizationValidationError.description(code, errorMessage)

    override fun getLocalizedMessage(): String = message
}
