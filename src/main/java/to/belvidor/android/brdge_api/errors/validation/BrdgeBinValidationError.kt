/*
 * Reports a BIN that fails validation by length or by value; message wraps the case's own text in
 * the shared description format, and getLocalizedMessage returns that same string.
 */
package to.belvidor.android.brdge_api.errors.validation

import to.belvidor.android.brdge_api.common.S

sealed class BrdgeBinValidationError : Exception() {
    data object Length : BrdgeBinValidationError()
    data object Value : BrdgeBinValidationError()

    override val message: String
        get() {
            val description = when (this) {
                Length -> S.BrdgeBinValidationError.length
                Value -> S.BrdgeBinValidationError.value
            }
            return S.BrdgeBinValidationError.description(description)
        }

    override fun getLocalizedMessage(): String = message
}
