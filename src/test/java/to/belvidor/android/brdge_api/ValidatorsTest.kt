/*
 * Checks the client-side validators directly, with no network. The card validator returns the
 * first rule that fails, or null when every rule passes. The customer-id validator accepts null or
 * a string of 1 to 100 characters. The card fixture passes every rule, so each test changes one
 * field to reach a single bound.
 */
package to.belvidor.android.brdge_api

import to.belvidor.android.brdge_api.common.validators.CardDataValidatorImpl
import to.belvidor.android.brdge_api.common.validators.CustomerIdValidatorImpl
import to.belvidor.android.brdge_api.errors.validation.BrdgeCardValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeCustomerIdValidationError
import to.belvidor.android.brdge_api.models.BrdgeCardData
import to.belvidor.android.brdge_api.models.BrdgeCardDataWithoutCVV
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ValidatorsTest {

    private val validator = CardDataValidatorImpl()
    /**
     * A one-digit PAN passes here, so this validator does not check the PAN's length or checksum.
     */
    private val card = BrdgeCardData(nameOnCard = "Jo", pan = "4", expiryDate = "12-30", startDate = "01-00", issueNumber = 1, cv2 = "123")

    @Test
    fun `card checks run in order and stop at the first failure`() {
        // Every field starts out invalid. Each step fixes or nulls the field that just failed,
        // which exposes the next rule in order: name, PAN, expiry, start date, issue number, CV2.
        var data = BrdgeCardData(nameOnCard = "J", pan = "", expiryDate = "x", startDate = "y", issueNumber = 0, cv2 = "z")
        assertEquals(BrdgeCardValidationError.NameOnCardLength, validator.validate(data))
        // A null name skips the name rule. Start date, issue number and CV2 are also nulled below,
        // so those fields are optional too.
        data = data.copy(nameOnCard = null)
        assertEquals(BrdgeCardValidationError.PanValue, validator.validate(data))
        data = data.copy(pan = "4")
        assertEquals(BrdgeCardValidationError.ExpiryDateValue, validator.validate(data))
        data = data.copy(expiryDate = "12-30")
        assertEquals(BrdgeCardValidationError.StartDateValue, validator.validate(data))
        data = data.copy(startDate = null)
        assertEquals(BrdgeCardValidationError.IssueNumberValue, validator.validate(data))
        data = data.copy(issueNumber = null)
        assertEquals(BrdgeCardValidationError.CV2Value, validator.validate(data))
        assertNull(validator.validate(data.copy(cv2 = null)))
        // The CVV-less card type goes through the same validate method, and its expiry date is
        // checked in the same way.
        assertEquals(BrdgeCardValidationError.ExpiryDateValue, validator.validate(BrdgeCardDataWithoutCVV(pan = "4", expiryDate = "x")))
    }

    @Test
    fun `card rules keep their bounds`() {
        assertNull(validator.validate(card))
        // A 45-character name and issue number 9 are the largest values that still pass.
        assertNull(validator.validate(card.copy(nameOnCard = "x".repeat(45), issueNumber = 9)))
        assertEquals(BrdgeCardValidationError.NameOnCardLength, validator.validate(card.copy(nameOnCard = "x".repeat(46))))
        assertEquals(BrdgeCardValidationError.IssueNumberValue, validator.validate(card.copy(issueNumber = 10)))
    }

    @Test
    fun `dates are mm-yy with a month from 1 to 12`() {
        // Each date fails for a different reason: a one-digit month, month 13, month 00, a slash
        // separator, a three-digit year, and letters in the month or the year.
        for (date in listOf("7-30", "13-30", "00-30", "07/30", "07-300", "ab-30", "07-3x")) {
            assertEquals(BrdgeCardValidationError.ExpiryDateValue, validator.validate(card.copy(expiryDate = date)), date)
        }
        // Months 01 and 12 both pass, for the expiry date and for the start date.
        assertNull(validator.validate(card.copy(expiryDate = "01-00", startDate = "12-99")))
    }

    @Test
    fun `customer id is absent or 1 to 100 characters`() {
        val validator = CustomerIdValidatorImpl()
        assertNull(validator.validate(null))
        assertNull(validator.validate("c"))
        assertNull(validator.validate("c".repeat(100)))
        // An empty string is not treated as absent: unlike null, it fails the length rule.
        assertEquals(BrdgeCustomerIdValidationError.Length, validator.validate(""))
        assertEquals(BrdgeCustomerIdValidationError.Length, validator.validate("c".repeat(101)))
    }
}
