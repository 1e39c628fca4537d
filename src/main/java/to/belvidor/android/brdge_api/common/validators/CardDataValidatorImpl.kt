/*
 * Checks card fields in a fixed order and returns the error for the first field that fails, or
 * null when all pass. The CVV-less overload rebuilds the data as BrdgeCardData and reuses the full
 * check, so both forms share one rule set. Optional fields are checked only when non-null.
 */
package to.belvidor.android.brdge_api.common.validators

import to.belvidor.android.brdge_api.errors.validation.BrdgeCardValidationError
import to.belvidor.android.brdge_api.models.BrdgeCardData
import to.belvidor.android.brdge_api.models.BrdgeCardDataWithoutCVV

internal class CardDataValidatorImpl : CardDataValidator {

    override fun validate(data: BrdgeCardDataWithoutCVV): BrdgeCardValidationError? {
        return validate(BrdgeCardData(
            nameOnCard = data.nameOnCard,
            pan = data.pan,
            expiryDate = data.expiryDate,
            startDate = data.startDate,
            issueNumber = data.issueNumber
        ))
    }

    override fun validate(data: BrdgeCardData): BrdgeCardValidationError? {

        // A null name is accepted, but a present one must be 2 to 45 characters long, so "Al"
        // passes and "A" fails.
        data.nameOnCard?.let { name ->
            if (name.length in 2..45) {
                // continue
            } else {
                return BrdgeCardValidationError.NameOnCardLength
            }
        }

        if (data.pan.isNotEmpty()) {
            // continue
        } else {
            return BrdgeCardValidationError.PanValue
        }

        if (validateDate(data.expiryDate).not()) {
            return BrdgeCardValidationError.ExpiryDateValue
        }

        data.startDate?.let { startDate ->
            if (validateDate(startDate).not()) {
                return BrdgeCardValidationError.StartDateValue
            }
        }

        data.issueNumber?.let { issueNumber ->
            if (validateIssueNumber(issueNumber).not()) {
                return BrdgeCardValidationError.IssueNumberValue
            }
        }

        data.cv2?.let { cv2 ->
            if (validateCV2(cv2).not()) {
                return BrdgeCardValidationError.CV2Value
            }
        }

        return null
    }

    /**
     * The date must be five characters split by a dash into two two-digit parts, with month 1..12
     * and year 00..99; "07-25" passes, "13-25" fails on the month and "7-025" fails on the part
     * lengths.
     */
    private fun validateDate(date: String): Boolean {
        if (date.contains("-") && date.length == 5) {
            val stringArray = date.split("-")
            if (stringArray.size == 2 && stringArray[0].length == 2 && stringArray[1].length == 2) {
                val monthInt = stringArray[0].toIntOrNull()
                val yearInt = stringArray[1].toIntOrNull()
                return monthInt != null && monthInt in 1..12 && yearInt != null && yearInt in 0..99
            }
        }
        return false
    }

    private fun validateIssueNumber(issueNumber: Int): Boolean {
        return issueNumber in 1..9
    }

    /**
     * The value only has to parse as an Int, so "123" passes and an empty string fails; its length
     * is not checked.
     */
    private fun validateCV2(cv2: String): Boolean {
        return cv2.toIntOrNull() != null
    }
}
