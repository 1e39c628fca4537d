/*
 * Checks the error types without any network. It covers how BrdgeAPIError is built from a decoded
 * error body, how ValidationErrorMatcherImpl picks a typed validation error from a list of codes,
 * and the exact text each error type reports. The apiError helper builds a 400 error with the
 * given codes, each with the same placeholder message, so only the codes affect what the matcher
 * returns.
 */
package to.belvidor.android.brdge_api

import to.belvidor.android.brdge_api.common.network.APIErrorDTO
import to.belvidor.android.brdge_api.common.validators.ValidationErrorMatcherImpl
import to.belvidor.android.brdge_api.errors.BrdgeAPIError
import to.belvidor.android.brdge_api.errors.BrdgeAPIValidationError
import to.belvidor.android.brdge_api.errors.BrdgeInternalError
import to.belvidor.android.brdge_api.errors.BrdgeNetworkError
import to.belvidor.android.brdge_api.errors.validation.BrdgeCardValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeCustomerIdValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeDeleteCardOnFileValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeTokenizationValidationError
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame

class ErrorsTest {

    private fun apiError(vararg codes: Int) = BrdgeAPIError(400, null, null, codes.map { BrdgeAPIValidationError(it, "m") })

    @Test
    fun `API errors keep only code - message entries`() {
        // Only the first entry survives. "x" is not a number, the third entry has two separators,
        // and the last has none, so all three are dropped.
        val entries = listOf("4030203 - Bad PAN", "x - not a code", "1 - two - dashes", "no separator")
        assertEquals(
            BrdgeAPIError(400, "E", "m", listOf(BrdgeAPIValidationError(4030203, "Bad PAN"))),
            BrdgeAPIError(400, APIErrorDTO(code = "E", message = "m", validationErrors = hashMapOf("pan" to entries)))
        )
        // When no entry parses at all, validationErrors is null rather than an empty list.
        assertNull(BrdgeAPIError(400, APIErrorDTO(code = "E", message = "m", validationErrors = hashMapOf("pan" to entries.drop(1)))).validationErrors)
        // A null body keeps the status but leaves code, message and entries null.
        assertEquals(BrdgeAPIError(500, null, null, null), BrdgeAPIError(500, null))
    }

    @Test
    fun `the matcher maps the first known code to its family`() {
        val matcher = ValidationErrorMatcherImpl()
        assertSame(BrdgeCardValidationError.CV2Length, matcher.convertApiErrorToValidationError(apiError(4030504)))
        assertSame(BrdgeCustomerIdValidationError.Value, matcher.convertApiErrorToValidationError(apiError(4100103)))
        assertSame(BrdgeTokenizationValidationError.CV2Value, matcher.convertApiErrorToValidationError(apiError(4090203)))
        // With several codes, the first one decides. 4090101 is a tokenization code, so the card
        // code 4030203 after it has no effect.
        assertSame(BrdgeTokenizationValidationError.TokenBlank, matcher.convertApiErrorToValidationError(apiError(4090101, 4030203)))
        // An unknown first code gives null even though a known code follows it, so the matcher
        // does not look past the first entry.
        assertNull(matcher.convertApiErrorToValidationError(apiError(999, 4030203)))
        assertNull(matcher.convertApiErrorToValidationError(BrdgeAPIError(400, null)))
    }

    @Test
    fun `errors give their text as S formats it`() {
        // There are two text formats. Coded families print Name(code): message, while the delete,
        // network and internal errors print a dotted case name. Absent fields are printed as nil,
        // not null.
        val texts = mapOf(
            BrdgeCardValidationError.PanValue to "BrdgeCardValidationError(4030203): The value entered for Pan is incorrect. It is not a valid card PAN.",
            BrdgeCustomerIdValidationError.Length to
                "BrdgeCustomerIdValidationError(4100102): The value entered for Customer ID is incorrect. Please use between 1 and 100 characters.",
            BrdgeTokenizationValidationError.TokenBlank to "BrdgeTokenizationValidationError(4090101): Token cannot be blank.",
            BrdgeDeleteCardOnFileValidationError.TokenBlank to "BrdgeDeleteCardOnFileValidationError.tokenBlank: Token cannot be blank.",
            BrdgeInternalError("oops") to "BrdgeInternalError: oops",
            BrdgeNetworkError.Unauthorised to "BrdgeNetworkError.unauthorised - Unauthorised - Please check if your Client API Key is valid",
            BrdgeNetworkError.NotFound to "BrdgeNetworkError.notFound - Given resource was not found",
            BrdgeNetworkError.UrlError(Exception("refused")) to "BrdgeNetworkError.urlError - refused",
            BrdgeNetworkError.ApiError(BrdgeAPIError(500, "E", null, listOf(BrdgeAPIValidationError(1, "a"), BrdgeAPIValidationError(2, "b")))) to
                "BrdgeNetworkError.apiError - httpStatusCode: 500, responseCode: E, message: nil, validationErrors: [1 - a, 2 - b]",
            BrdgeNetworkError.ApiError(BrdgeAPIError(500, null, "m", null)) to
                "BrdgeNetworkError.apiError - httpStatusCode: 500, responseCode: nil, message: m, validationErrors: nil",
        )
        // message and localizedMessage must both give the text, so overriding only one of them
        // would fail here.
        for ((error, text) in texts) {
            assertEquals(text, error.message)
            assertEquals(text, error.localizedMessage)
        }
    }
}
