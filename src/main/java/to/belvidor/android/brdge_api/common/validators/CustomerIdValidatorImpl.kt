/*
 * A null id is accepted as absent, but a non-null id must be 1 to 100 characters long, so an empty
 * string or a 101-character id yields Length.
 */
package to.belvidor.android.brdge_api.common.validators

import to.belvidor.android.brdge_api.errors.validation.BrdgeCustomerIdValidationError

internal class CustomerIdValidatorImpl : CustomerIdValidator {

    override fun validate(customerId: String?): BrdgeCustomerIdValidationError? {
        return if (customerId == null) {
            null
        } else if (customerId.isNotEmpty() && customerId.length <= 100) {
            null
        } else {
            BrdgeCustomerIdValidationError.Length
        }
    }
}
