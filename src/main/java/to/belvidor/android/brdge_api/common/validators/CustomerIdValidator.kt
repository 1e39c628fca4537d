/*
 * Declares the customer-id check, returning an error on rejection or null on acceptance.
 */
package to.belvidor.android.brdge_api.common.validators

import to.belvidor.android.brdge_api.errors.validation.BrdgeCustomerIdValidationError

internal interface CustomerIdValidator {
    fun validate(customerId: String?): BrdgeCustomerIdValidationError?
}
