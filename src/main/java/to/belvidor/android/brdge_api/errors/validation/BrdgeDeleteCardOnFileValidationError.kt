/*
 * Reports a blank token as the single validation failure for deleting a stored card, wrapping that
 * case's text in a shared description.
 */
package to.belvidor.android.brdge_api.errors.validation

import to.belvidor.android.brdge_api.common.S

sealed class BrdgeDeleteCardOnFileValidationError : Exception() {
    data object TokenBlank : BrdgeDeleteCardOnFileValidationError()

    /**
     * The exhaustive when picks the case's text, and run passes it to description to build the
     * full message.
     */
    override val message: String
        get() = when (this) {
            is TokenBlank -> S.BrdgeDeleteCardOnFileValidationError.tokenBlank
        }.run {
            S.BrdgeDeleteCardOnFileValidationError.description(this)
        }

    override fun getLocalizedMessage(): String = message
}
