/*
 * Declares the card-data check: each overload returns a BrdgeCardValidationError when the data is
 * rejected, or null when it passes.
 */
package to.belvidor.android.brdge_api.common.validators

import to.belvidor.android.brdge_api.errors.validation.BrdgeCardValidationError
import to.belvidor.android.brdge_api.models.BrdgeCardData
import to.belvidor.android.brdge_api.models.BrdgeCardDataWithoutCVV

internal interface CardDataValidator {
    fun validate(data: BrdgeCardDataWithoutCVV): BrdgeCardValidationError?
    fun validate(data: BrdgeCardData): BrdgeCardValidationError?
}
