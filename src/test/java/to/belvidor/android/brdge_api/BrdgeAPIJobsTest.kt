package to.belvidor.android.brdge_api

import kotlinx.coroutines.runBlocking
import stubs.PaymentApiStandIn
import to.belvidor.android.brdge_api.errors.BrdgeNetworkError
import to.belvidor.android.brdge_api.errors.validation.BrdgeCardValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeCustomerIdValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeTokenizationValidationError
import to.belvidor.android.brdge_api.models.BrdgeCardData
import to.belvidor.android.brdge_api.models.BrdgeCardDataWithoutCVV
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals
import kotlin.test.assertSame

/** The library's jobs, run as a caller runs them, against the stand-in server. */
class BrdgeAPIJobsTest {

    private val standIn = PaymentApiStandIn(clientAPIKey = "test-key").start()
    private val tokenization = BrdgeAPI(clientAPIKey = "test-key", domain = BrdgeDomain.Custom(standIn.url))
        .paymentInstrumentTokenization
    private val visa = BrdgeCardData(nameOnCard = "Jane Doe", pan = "4111111111111111", expiryDate = "12-30", cv2 = "123")
    /**
     * This card has no name and no CVV, but it has a start date and issue number, which the
     * storing test expects to be echoed back.
     */
    private val mastercard = BrdgeCardDataWithoutCVV(pan = "5555555555554444", expiryDate = "12-30", startDate = "01-20", issueNumber = 2)

    @AfterTest
    fun stopStandIn() = standIn.stop()

    @Test
    fun `tokenizes card data`() = runBlocking {
        val response = tokenization.tokenizeSingleUseCardholderData(visa)
        assertEquals(listOf("Jane Doe", "4111111111111111", "12-30"), listOf(response.nameOnCard, response.pan, response.expiryDate))
        assertEquals("Visa", response.metadata?.cardBrand)
    }

    @Test
    fun `stores a card on file`() = runBlocking {
        val stored = tokenization.createCardOnFile(cardData = mastercard, customerId = "customer-1")
        assertEquals(listOf("customer-1", "5555555555554444", "01-20"), listOf(stored.customerId, stored.pan, stored.startDate))
        assertEquals(2, stored.issueNumber)
    }

    @Test
    fun `tokenizes a card on file`() = runBlocking {
        val stored = tokenization.createCardOnFile(cardData = mastercard)
        val response = tokenization.tokenizeCardOnFile(token = stored.token, cv2 = "321")
        // Tokenizing a card on file issues a new single-use token, but it keeps the stored card's
        // PAN and fingerprint.
        assertNotEquals(stored.token, response.token)
        assertEquals(listOf(stored.pan, stored.fingerprint), listOf(response.pan, response.fingerprint))
    }

    @Test
    fun `deletes a card on file`() = runBlocking {
        val stored = tokenization.createCardOnFile(cardData = mastercard)
        tokenization.deleteCardOnFile(token = stored.token)
        // After the deletion the server answers the stored token with 404. The library raises that
        // as the NotFound singleton, so assertSame is used rather than assertEquals.
        assertSame(BrdgeNetworkError.NotFound, assertFailsWith<BrdgeNetworkError> { tokenization.tokenizeCardOnFile(token = stored.token) })
    }

    @Test
    fun `server errors reach the caller as typed errors`() = runBlocking {
        val wrongKey = BrdgeAPI(clientAPIKey = "wrong-key", domain = BrdgeDomain.Custom(standIn.url)).paymentInstrumentTokenization
        assertSame(BrdgeNetworkError.Unauthorised, assertFailsWith<BrdgeNetworkError> { wrongKey.tokenizeSingleUseCardholderData(visa) })
        // Client-side validation accepts this PAN. The server's 400 body carries code 4030203, and
        // the matcher maps that code back to PanValue.
        assertSame(BrdgeCardValidationError.PanValue, assertFailsWith<BrdgeCardValidationError> {
            tokenization.tokenizeSingleUseCardholderData(visa.copy(pan = "4111111111111112"))
        })
        assertSame(BrdgeCustomerIdValidationError.Value, assertFailsWith<BrdgeCustomerIdValidationError> {
            tokenization.createCardOnFile(cardData = mastercard, customerId = "<customer>")
        })
        assertSame(BrdgeTokenizationValidationError.CV2Length, assertFailsWith<BrdgeTokenizationValidationError> {
            tokenization.tokenizeCardOnFile(token = "unknown", cv2 = "12")
        })
        // A token that was never stored gives NotFound on delete, just as a token that was already
        // deleted would.
        assertSame(BrdgeNetworkError.NotFound, assertFailsWith<BrdgeNetworkError> { tokenization.deleteCardOnFile(token = "unknown") })
    }
}
