/*
 * Takes only the first parsed validation code and tries the card, customer-id and tokenization
 * factories in that order, returning the first non-null result. A code that more than one factory
 * recognises resolves to the card error, and a missing or unmatched code gives null.
 */
package to.belvidor.android.brdge_api.common.validators

import to.belvidor.android.brdge_api.errors.BrdgeAPIError
import to.belvidor.android.brdge_api.errors.validation.BrdgeCardValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeCustomerIdValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeTokenizationValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeValidationError

internal class ValidationErrorMatcherImpl : ValidationErrorMatcher {

    override fun convertApiErrorToValidationError(apiError: BrdgeAPIError): BrdgeValidationError? {
        val code = apiError.validationErrors?.firstOrNull()?.code ?: return null
        return BrdgeCardValidationError.new(code)
            ?: BrdgeCustomerIdValidationError.new(code)
            ?: BrdgeTokenizationValidationError.new(code)
    }
}
