/*
 * Maps card-field validation failures to fixed numeric codes and texts. Each case passes its code
 * and message to the sealed base, message combines the two through the card description format,
 * and the companion's new turns a numeric code back into the matching singleton.
 */
package to.belvidor.android.brdge_api.errors.validation

import to.belvidor.android.brdge_api.common.S

sealed class BrdgeCardValidationError(
    val code: Int, val errorMessage: String,
) : BrdgeValidationError() {
    data object NameOnCardLength : BrdgeCardValidationError(
        code = 4030102,
        errorMessage = S.BrdgeCardValidationError.nameOnCardLength
    )

    data object NameOnCardSymbols : BrdgeCardValidationError(
        code = 4030103,
        errorMessage = S.BrdgeCardValidationError.nameOnCardSymbols
    )

    data object PanValue : BrdgeCardValidationError(
        code = 4030203,
        errorMessage = S.BrdgeCardValidationError.panValue
    )

    data object ExpiryDateValue : BrdgeCardValidationError(
        code = 4030303,
        errorMessage = S.BrdgeCardValidationError.expiryDateValue
    )

    data object IssueNumberValue : BrdgeCardValidationError(
        code = 4030403,
        errorMessage = S.BrdgeCardValidationError.issueNumberValue
    )

    data object CV2Value : BrdgeCardValidationError(
        code = 4030503,
        errorMessage = S.BrdgeCardValidationError.cv2Value
    )

    data object CV2Length : BrdgeCardValidationError(
        code = 4030504,
        errorMessage = S.BrdgeCardValidationError.cv2Length
    )

    data object StartDateValue : BrdgeCardValidationError(
        code = 4030703,
        errorMessage = S.BrdgeCardValidationError.startDateValue
    )

    companion object {
        /**
         * Must list the same codes as the case declarations above; any other code, such as
         * 4030104, yields null instead of throwing, so callers must handle an unknown code.
         */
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
     * Computed on every read, not stored, from the code and errorMessage passed to the
     * constructor.
     */
    override val message: String
        get() = S.BrdgeCardValidationError.description(code, errorMessage)

    override fun getLocalizedMessage(): String = message
}
