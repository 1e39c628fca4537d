package to.belvidor.android.brdge_api.errors.validation

import to.belvidor.android.brdge_api.common.S

/**
 * code and errorMessage together build message through S, so both must stay in step with the
 * mapping in new.
 */
sealed class BrdgeCardValidationError(
    val code: Int, val errorMessage: String,
) : BrdgeValidationError() {
    data object NameOnCardLength : BrdgeCardValidationError(
        code = 4030102,
        errorMessage = "The value entered for Name On Card is incorrect. Please use between 2 and 45 characters."
    )

    data object NameOnCardSymbols : BrdgeCardValidationError(
        code = 4030103,
        errorMessage = "The value entered for Name On Card is incorrect. Please use only letters, spaces and these symbols: -'."
    )

    data object PanValue : BrdgeCardValidationError(
        code = 4030203,
        errorMessage = "The value entered for Pan is incorrect. It is not a valid card PAN."
    )

    data object ExpiryDateValue : BrdgeCardValidationError(
        code = 4030303,
        errorMessage = "The value entered for Expiry Date is incorrect. It should be a date in the future in the form mm-yy."
    )

    data object IssueNumberValue : BrdgeCardValidationError(
        code = 4030403,
        errorMessage = "The value entered for Issue Number is incorrect. Please use a number between 1 and 9."
    )

    data object CV2Value : BrdgeCardValidationError(
        code = 4030503,
        errorMessage = "The value entered for CV2 is incorrect. Please use only numbers."
    )

    data object CV2Length : BrdgeCardValidationError(
        code = 4030504,
        errorMessage = "The value entered for CV2 is incorrect. The length of the CV2 value is invalid for the card type."
    )

    data object StartDateValue : BrdgeCardValidationError(
        code = 4030703,
        errorMessage = "The value entered for Start Date is incorrect. It should be a date in the past in the form mm-yy."
    )

    companion object {
        // Turns a numeric code back into its object. Each code here must equal the code passed to
        // that object's constructor, or the round trip breaks. Unknown codes return null rather
        // than throwing.
        fun new(code: Int): BrdgeCardValidationError? = when (code) {
            4030102 -> NameOnCardLength
            4030103 -> NameOnCardSymbols
            4030203 -> PanValue
            4030303 -> ExpiryDateValue
            4030403 -> IssueNumberValue
            4030503 -> CV2Value
            4030504 -> CV2Length
            4030703 -> StartDateValue
            else -> null
        }
    }

    /**
     * Built on every access from code and errorMessage.
     */
    override val message: String
        get() = S.BrdgeCardValidationError.description(code, errorMessage)

    override fun getLocalizedMessage(): String = message
}
