package to.belvidor.android.brdge_api

import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.TextContent
import io.ktor.http.headersOf
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import to.belvidor.android.brdge_api.common.network.NetworkService
import to.belvidor.android.brdge_api.common.validators.CardDataValidatorImpl
import to.belvidor.android.brdge_api.common.validators.CustomerIdValidatorImpl
import to.belvidor.android.brdge_api.common.validators.ValidationErrorMatcherImpl
import to.belvidor.android.brdge_api.errors.BrdgeAPIError
import to.belvidor.android.brdge_api.errors.BrdgeAPIValidationError
import to.belvidor.android.brdge_api.errors.BrdgeInternalError
import to.belvidor.android.brdge_api.errors.BrdgeNetworkError
import to.belvidor.android.brdge_api.errors.validation.BrdgeCardValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeCustomerIdValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeDeleteCardOnFileValidationError
import to.belvidor.android.brdge_api.models.BrdgeCardData
import to.belvidor.android.brdge_api.models.BrdgeCardDataWithoutCVV
import to.belvidor.android.brdge_api.modules.BrdgePaymentInstrumentTokenization
import kotlin.coroutines.cancellation.CancellationException
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFails
import kotlin.test.assertFailsWith
import kotlin.test.assertSame
import kotlin.test.assertTrue

/** What each call sends, and the answers that the stand-in never gives, through a mock engine. */
class NetworkBranchesTest {

    private val requests = mutableListOf<HttpRequestData>()
    private val card = BrdgeCardData(nameOnCard = "Jane Doe", pan = "4111111111111111", expiryDate = "12-30", cv2 = "123")
    /**
     * Order matters here: the first test zips the recorded requests against an expected list in
     * this order, and deleteCardOnFile must stay last because it is dropped where a response body
     * is needed.
     */
    private val calls: List<suspend BrdgePaymentInstrumentTokenization.() -> Unit> = listOf(
        { tokenizeSingleUseCardholderData(card) },
        { createCardOnFile(BrdgeCardDataWithoutCVV(pan = "4111111111111111", expiryDate = "12-30"), "customer-1") },
        { tokenizeCardOnFile("token-1", "123") },
        { deleteCardOnFile("token-1") },
    )

    /**
     * By default every request gets an empty 404, so every call ends in an error. With
     * answers=false the engine suspends until it is cancelled, and no response is ever sent.
     */
    private fun tokenization(status: HttpStatusCode = HttpStatusCode.NotFound, body: String = "", answers: Boolean = true) = BrdgeAPI(
        networkService = NetworkService(
            engine = MockEngine { request ->
                requests += request
                if (!answers) awaitCancellation()
                respond(body, status, headersOf(HttpHeaders.ContentType, "application/json"))
            },
            validationErrorMatcher = ValidationErrorMatcherImpl(),
            endpoint = "http://api.test",
            clientAPIKey = "key"
        ),
        cardDataValidator = CardDataValidatorImpl(),
        customerIdValidator = CustomerIdValidatorImpl()
    ).paymentInstrumentTokenization

    /**
     * assertFails returns the Throwable that was thrown, so callers can compare it with the error
     * they expect.
     */
    private suspend fun failure(call: suspend BrdgePaymentInstrumentTokenization.() -> Unit, status: HttpStatusCode, body: String) =
        assertFails { tokenization(status, body).call() }

    @Test
    fun `each call goes to the base URL plus its path with the key and a JSON body`() = runBlocking {
        // Each call fails on the default 404, and runCatching swallows that failure; only the
        // recorded requests are checked.
        calls.forEach { call -> runCatching { tokenization().call() } }
        // Card tokenization and card-on-file tokenization share the single-use path, and only the
        // type field tells them apart. The DELETE has a null third element, so its body check is
        // skipped.
        val expected = listOf(
            Triple("POST", "/v1/payment-instruments/single-use", """{"nameOnCard":"Jane Doe","pan":"4111111111111111","expiryDate":"12-30","cv2":"123","type":"card"}"""),
            Triple("POST", "/v1/payment-instruments", """{"customerId":"customer-1","pan":"4111111111111111","expiryDate":"12-30","type":"card"}"""),
            Triple("POST", "/v1/payment-instruments/single-use", """{"token":"token-1","cv2":"123","type":"tokenized"}"""),
            Triple("DELETE", "/v1/payment-instruments/token-1", null),
        )
        assertEquals(expected.size, requests.size)
        for ((request, sent) in requests.zip(expected)) {
            // request.url includes the scheme and host, so this also checks that the endpoint is
            // prefixed to every path.
            assertEquals("${sent.first} http://api.test${sent.second}", "${request.method.value} ${request.url}")
            assertEquals("Bearer key", request.headers[HttpHeaders.Authorization])
            sent.third?.let {
                val body = request.body as TextContent
                // withoutParameters drops any charset parameter, so a content type such as
                // application/json; charset=UTF-8 would also pass.
                assertEquals("application/json", body.contentType.withoutParameters().toString())
                // Comparing parsed JSON ignores key order and spacing. An absent optional value
                // must be omitted from the body, because an explicit null key would make the
                // elements unequal.
                assertEquals(Json.parseToJsonElement(it), Json.parseToJsonElement(body.text))
            }
        }
    }

    @Test
    fun `invalid input is refused before any request`() = runBlocking {
        val tokenization = tokenization()
        assertSame(BrdgeCardValidationError.NameOnCardLength, assertFailsWith<BrdgeCardValidationError> {
            tokenization.tokenizeSingleUseCardholderData(card.copy(nameOnCard = "J"))
        })
        assertSame(BrdgeCardValidationError.PanValue, assertFailsWith<BrdgeCardValidationError> {
            // Both the PAN and the customer id are invalid here, and PanValue comes out, so the
            // card data is checked before the customer id.
            tokenization.createCardOnFile(BrdgeCardDataWithoutCVV(pan = "", expiryDate = "12-30"), customerId = "")
        })
        assertSame(BrdgeCustomerIdValidationError.Length, assertFailsWith<BrdgeCustomerIdValidationError> {
            tokenization.createCardOnFile(BrdgeCardDataWithoutCVV(pan = "4111111111111111", expiryDate = "12-30"), customerId = "")
        })
        assertSame(BrdgeDeleteCardOnFileValidationError.TokenBlank, assertFailsWith<BrdgeDeleteCardOnFileValidationError> {
            tokenization.deleteCardOnFile("")
        })
        // The shared list shows that none of the refused calls reached the engine.
        assertEquals(emptyList(), requests)
    }

    @Test
    fun `every call maps the server's status and error body to its error`() = runBlocking {
        // Code 999 matches no validation family, so that body stays a generic ApiError. Code
        // 4030203 does match and becomes PanValue.
        val apiError = """{"code":"E1","message":"boom","validationErrors":{"pan":["999 - odd"]}}"""
        val validationError = """{"code":"E2","message":null,"validationErrors":{"pan":["4030203 - Bad PAN"]}}"""
        for (call in calls) {
            // An empty 401 or 404 maps to the Unauthorised or NotFound singleton for every
            // operation, delete included.
            assertSame(BrdgeNetworkError.Unauthorised, failure(call, HttpStatusCode.Unauthorized, ""))
            assertSame(BrdgeNetworkError.NotFound, failure(call, HttpStatusCode.NotFound, ""))
            // A 400 carrying a known card code becomes PanValue even for the delete and
            // card-on-file calls, because the matcher goes by code and not by operation.
            assertSame(BrdgeCardValidationError.PanValue, failure(call, HttpStatusCode.BadRequest, validationError))
            assertEquals(
                BrdgeNetworkError.ApiError(BrdgeAPIError(500, "E1", "boom", listOf(BrdgeAPIValidationError(999, "odd")))),
                failure(call, HttpStatusCode.InternalServerError, apiError)
            )
            // A body that is not JSON cannot be read as an error object, so it surfaces as
            // BrdgeInternalError instead of ApiError.
            val undecodable = failure(call, HttpStatusCode.InternalServerError, "<html>")
            assertTrue(undecodable is BrdgeInternalError && undecodable.description.startsWith("Cannot decode API error object."))
        }
        // deleteCardOnFile reads no response body.
        for (call in calls.dropLast(1)) {
            // A 200 response with an unreadable body fails when the success response is decoded. A
            // delete never decodes a body, which is why it is left out of this loop.
            val undecodable = failure(call, HttpStatusCode.OK, "<html>")
            assertTrue(undecodable is BrdgeInternalError && undecodable.description.startsWith("Cannot decode response body."))
        }
    }

    @Test
    fun `no connection gives UrlError`() = runBlocking {
        // Nothing normally listens on loopback port 1, so the connection is refused, and the
        // library wraps that exception in UrlError.
        val unreachable = BrdgeAPI(clientAPIKey = "key", domain = BrdgeDomain.Custom("http://127.0.0.1:1")).paymentInstrumentTokenization
        assertTrue(assertFailsWith<BrdgeNetworkError> { unreachable.deleteCardOnFile("token-1") } is BrdgeNetworkError.UrlError)
    }

    @Test
    fun `a call cancelled in flight stays cancelled`() = runBlocking {
        for (call in calls) {
            // withTimeout cancels the call after 200 ms. The call must end in a
            // CancellationException rather than having the cancellation caught and turned into a
            // library error such as UrlError.
            assertFailsWith<CancellationException> { withTimeout(200) { tokenization(answers = false).call() } }
        }
    }
}
