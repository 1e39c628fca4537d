/*
 * Models customer ID validation failures, length (4100102) and value (4100103), each bound to its
 * code and text; new maps a code back to its case and returns null for any other, and message
 * formats code and text together.
 */
package to.belvidor.android.brdge_api.errors.validation

import to.belvidor.android.brdge_api.common.S

sealed class BrdgeCustomerIdValidationError(val code: Int, val errorMessage: String) : BrdgeValidationError() {
    data object Length : BrdgeCustomerIdValidationError(
        code = 4100102,
        errorMessage = S.BrdgeCustomerIdValidationError.length,
    )

    data object Value : BrdgeCustomerIdValidationError(
        code = 4100103,
        errorMessage = S.BrdgeCustomerIdValidationError.value,
    )

    companion object {
        fun new(code: Int): BrdgeCustomerIdValidationError? = when (code) {
            4100102 -> Length
            4100103 -> Value
            else -> null
        }
    }

    override val message: String
        get() = S.BrdgeCustomerIdValidationError.description(code, errorMessage)

    override fun getLocalizedMessage(): String = message
}
