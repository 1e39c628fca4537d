/*
 * The library's example. Arguments: the payment API's URL (such as the stand-in server's,
 * "http://127.0.0.1:8080") and the client key.
 */
package example

import kotlinx.coroutines.runBlocking
import to.belvidor.android.brdge_api.BrdgeAPI
import to.belvidor.android.brdge_api.BrdgeDomain
import to.belvidor.android.brdge_api.errors.validation.BrdgeCardValidationError
import to.belvidor.android.brdge_api.models.BrdgeCardData
import to.belvidor.android.brdge_api.models.BrdgeCardDataWithoutCVV

fun main(args: Array<String>): Unit = runBlocking {
    // args[0] is the API base URL and args[1] the client key; with fewer than two arguments this
    // throws before any request is made.
    val api = BrdgeAPI(clientAPIKey = args[1], domain = BrdgeDomain.Custom(args[0]))
    val tokenization = api.paymentInstrumentTokenization

    val card = BrdgeCardData(nameOnCard = "Jane Doe", pan = "4111111111111111", expiryDate = "12-30", cv2 = "123")
    println("Single-use token: ${tokenization.tokenizeSingleUseCardholderData(card)}")

    val stored = tokenization.createCardOnFile(
        cardData = BrdgeCardDataWithoutCVV(nameOnCard = "Jane Doe", pan = "5555555555554444", expiryDate = "12-30"),
        customerId = "customer-1"
    )
    println("Card on file: $stored")
    // The stored token and a new CVV are exchanged here for a single-use token. This must run
    // before the deletion on the next line, because a deleted token gives
    // BrdgeNetworkError.NotFound.
    println("Token from the card on file: ${tokenization.tokenizeCardOnFile(token = stored.token, cv2 = "321")}")
    tokenization.deleteCardOnFile(token = stored.token)
    println("Deleted the card on file ${stored.token}")

    try {
        // Only the last digit differs from the earlier PAN, which breaks its Luhn checksum. The
        // library's own checks do not catch this, so the refusal comes back from the server as
        // BrdgeCardValidationError.
        tokenization.tokenizeSingleUseCardholderData(card.copy(pan = "4111111111111112"))
    } catch (error: BrdgeCardValidationError) {
        println("The server refused a PAN: ${error.message}")
    }
}
