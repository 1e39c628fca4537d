/*
 * Declares the conversion of a BrdgeAPIError into a typed validation error, or null when nothing
 * matches.
 */
package to.belvidor.android.brdge_api.common.validators

import to.belvidor.android.brdge_api.errors.BrdgeAPIError
import to.belvidor.android.brdge_api.errors.validation.BrdgeValidationError

@PublishedApi
internal interface ValidationErrorMatcher {
    fun convertApiErrorToValidationError(apiError: BrdgeAPIError): BrdgeValidationError?
}
