/*
 * Stand-in for the payment API server, which can't be had here. A small working server on the
 * JDK's HTTP server: it answers only the calls that the library makes, checks the client key and
 * the values it is sent, and keeps the cards on file in memory. Every answer is computed from the
 * request.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import to.belvidor.android.brdge_api.common.dtos.CardMetadataDTO
import to.belvidor.android.brdge_api.common.dtos.CreateCardOnFileBodyDTO
import to.belvidor.android.brdge_api.common.dtos.CreateCardOnFileResponseDTO
import to.belvidor.android.brdge_api.common.dtos.TokenizeCardDataBodyDTO
import to.belvidor.android.brdge_api.common.dtos.TokenizeCardOnFileBodyDTO
import to.belvidor.android.brdge_api.common.dtos.TokenizeResponseDTO
import to.belvidor.android.brdge_api.common.network.APIErrorDTO
import to.belvidor.android.brdge_api.errors.validation.BrdgeCardValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeCustomerIdValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeTokenizationValidationError
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class PaymentApiStandIn(private val clientAPIKey: String, port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    private val cardsOnFile = ConcurrentHashMap<String, CreateCardOnFileResponseDTO>()
    private val allowedText = Regex("[\\p{L}\\p{N} '\\[\\]()@?!/.,_&*:;+=-]*")
    private val nameText = Regex("[\\p{L} '.-]*")

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/v1/payment-instruments") { exchange -> exchange.use { handle(it) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** A failed check, answered as 400 with the field's "<code> - <message>" entry. */
    private class Rejection(val field: String, val entry: String) : Exception(entry)

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestHeaders.getFirst("Authorization") != "Bearer $clientAPIKey") {
            return exchange.answer(401)
        }
        val path = exchange.requestURI.rawPath
        try {
            when {
                exchange.requestMethod == "POST" && path == "/v1/payment-instruments/single-use" -> {
                    val body = exchange.bodyJson()
                    when (body["type"]?.jsonPrimitive?.content) {
                        "card" -> tokenizeCard(exchange, json.decodeFromJsonElement<TokenizeCardDataBodyDTO>(body))
                        "tokenized" -> tokenizeCardOnFile(exchange, json.decodeFromJsonElement<TokenizeCardOnFileBodyDTO>(body))
                        else -> throw IllegalArgumentException("Unknown type")
                    }
                }
                exchange.requestMethod == "POST" && path == "/v1/payment-instruments" ->
                    createCardOnFile(exchange, json.decodeFromJsonElement<CreateCardOnFileBodyDTO>(exchange.bodyJson()))
                exchange.requestMethod == "DELETE" && path.startsWith("/v1/payment-instruments/") ->
                    exchange.answer(if (cardsOnFile.remove(path.substringAfterLast('/')) != null) 200 else 404)
                else -> exchange.answer(404)
            }
        } catch (e: Rejection) {
            exchange.answer(400, json.encodeToString(APIErrorDTO(
                code = "validation_error",
                message = "Invalid value for ${e.field}",
                validationErrors = hashMapOf(e.field to listOf(e.entry))
            )))
        } catch (e: Exception) {
            exchange.answer(400, json.encodeToString(APIErrorDTO(code = "bad_request", message = e.message, validationErrors = null)))
        }
    }

    private fun tokenizeCard(exchange: HttpExchange, card: TokenizeCardDataBodyDTO) {
        checkCard(card.nameOnCard, card.pan, card.expiryDate, card.startDate)
        card.cv2?.let { cv2 ->
            val length = if (brand(card.pan) == "American Express") 4 else 3
            check(cv2.length == length, "cv2", BrdgeCardValidationError.CV2Length)
        }
        exchange.answer(201, singleUseToken(card.nameOnCard, card.pan, card.expiryDate, card.startDate, card.issueNumber))
    }

    private fun createCardOnFile(exchange: HttpExchange, card: CreateCardOnFileBodyDTO) {
        checkCard(card.nameOnCard, card.pan, card.expiryDate, card.startDate)
        card.customerId?.let {
            check(allowedText.matches(it), "customerId", BrdgeCustomerIdValidationError.Value)
        }
        val stored = CreateCardOnFileResponseDTO(
            id = null, token = UUID.randomUUID().toString(), tokenType = "card-on-file",
            nameOnCard = card.nameOnCard, pan = card.pan, expiryDate = card.expiryDate,
            startDate = card.startDate, issueNumber = card.issueNumber, customerId = card.customerId,
            fingerprint = fingerprint(card.pan), cardArtUri = null, metadata = metadata(card.pan)
        )
        cardsOnFile[stored.token] = stored
        exchange.answer(201, json.encodeToString(stored))
    }

    private fun tokenizeCardOnFile(exchange: HttpExchange, request: TokenizeCardOnFileBodyDTO) {
        val token = request.token
        check(token.isNotBlank(), "token", BrdgeTokenizationValidationError.TokenBlank)
        check(token.length <= 200, "token", BrdgeTokenizationValidationError.TokenLength)
        check(allowedText.matches(token), "token", BrdgeTokenizationValidationError.TokenValue)
        request.cv2?.let { cv2 ->
            check(cv2.all { it.isDigit() }, "cv2", BrdgeTokenizationValidationError.CV2Value)
            check(cv2.length in 3..4, "cv2", BrdgeTokenizationValidationError.CV2Length)
        }
        val card = cardsOnFile[token] ?: return exchange.answer(404)
        exchange.answer(201, singleUseToken(card.nameOnCard, card.pan, card.expiryDate, card.startDate, card.issueNumber))
    }

    /** A new single-use token for the card, as the body of a 201 answer. */
    private fun singleUseToken(nameOnCard: String?, pan: String, expiryDate: String, startDate: String?, issueNumber: Int?) =
        json.encodeToString(TokenizeResponseDTO(
            id = null, token = UUID.randomUUID().toString(), tokenType = "single-use",
            nameOnCard = nameOnCard, pan = pan, expiryDate = expiryDate, startDate = startDate,
            issueNumber = issueNumber, fingerprint = fingerprint(pan), cardArtUri = null, metadata = metadata(pan)
        ))

    private fun checkCard(nameOnCard: String?, pan: String, expiryDate: String, startDate: String?) {
        nameOnCard?.let { check(nameText.matches(it), "nameOnCard", BrdgeCardValidationError.NameOnCardSymbols) }
        val panValid = pan.length in 12..19 && pan.all { it.isDigit() } && passesLuhn(pan)
        check(panValid, "pan", BrdgeCardValidationError.PanValue)
        val expiry = monthOf(expiryDate)
        check(expiry != null && !expiry.isBefore(YearMonth.now()), "expiryDate", BrdgeCardValidationError.ExpiryDateValue)
        startDate?.let {
            val start = monthOf(it)
            check(start != null && !start.isAfter(YearMonth.now()), "startDate", BrdgeCardValidationError.StartDateValue)
        }
    }

    private fun check(passed: Boolean, field: String, error: BrdgeCardValidationError) =
        check(passed, field, error.code, error.errorMessage)

    private fun check(passed: Boolean, field: String, error: BrdgeCustomerIdValidationError) =
        check(passed, field, error.code, error.errorMessage)

    private fun check(passed: Boolean, field: String, error: BrdgeTokenizationValidationError) =
        check(passed, field, error.code, error.errorMessage)

    private fun check(passed: Boolean, field: String, code: Int, message: String) {
        if (!passed) throw Rejection(field, "$code - $message")
    }

    /** Doubles every second digit from the right; the digits' sum must end in 0. */
    private fun passesLuhn(pan: String): Boolean = pan.reversed().mapIndexed { index, char ->
        val value = (char - '0') * (if (index % 2 == 1) 2 else 1)
        value / 10 + value % 10
    }.sum() % 10 == 0

    private fun monthOf(mmYY: String): YearMonth? =
        runCatching { YearMonth.parse(mmYY, DateTimeFormatter.ofPattern("MM-yy")) }.getOrNull()

    private fun brand(pan: String): String? = when {
        pan.startsWith("4") -> "Visa"
        pan.startsWith("34") || pan.startsWith("37") -> "American Express"
        pan.take(2).toInt() in 51..55 || pan.take(4).toInt() in 2221..2720 -> "Mastercard"
        pan.startsWith("6011") || pan.startsWith("65") -> "Discover"
        else -> null
    }

    private fun metadata(pan: String) = CardMetadataDTO(
        cardBrand = brand(pan), issuer = null, type = null, category = null, countryIsoA2 = null, commercial = null
    )

    private fun fingerprint(pan: String): String =
        MessageDigest.getInstance("SHA-256").digest(pan.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun HttpExchange.bodyJson() = json.parseToJsonElement(requestBody.readBytes().decodeToString()).jsonObject

    private fun HttpExchange.answer(status: Int, body: String? = null) {
        val bytes = body?.toByteArray()
        if (bytes != null) responseHeaders.set("Content-Type", "application/json")
        sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        bytes?.let { responseBody.write(it) }
    }
}

/** Starts the stand-in: arguments are the port and the client key. */
fun main(args: Array<String>) {
    val standIn = PaymentApiStandIn(clientAPIKey = args[1], port = args[0].toInt()).start()
    println("Payment API stand-in listening on ${standIn.url}")
}
