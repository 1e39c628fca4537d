package to.belvidor.android.brdge_api.modules

import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.encodedPath
import kotlin.coroutines.cancellation.CancellationException

import to.belvidor.android.brdge_api.common.Constants
import to.belvidor.android.brdge_api.common.S
import to.belvidor.android.brdge_api.common.dtos.CreateCardOnFileBodyDTO
import to.belvidor.android.brdge_api.common.dtos.CreateCardOnFileResponseDTO
import to.belvidor.android.brdge_api.common.dtos.TokenizeCardDataBodyDTO
import to.belvidor.android.brdge_api.common.dtos.TokenizeCardOnFileBodyDTO
import to.belvidor.android.brdge_api.common.dtos.TokenizeResponseDTO
import to.belvidor.android.brdge_api.common.network.APIErrorDTO
import to.belvidor.android.brdge_api.common.network.NetworkService
import to.belvidor.android.brdge_api.common.validators.CardDataValidator
import to.belvidor.android.brdge_api.common.validators.CustomerIdValidator
import to.belvidor.android.brdge_api.errors.BrdgeAPIError
import to.belvidor.android.brdge_api.errors.BrdgeInternalError
import to.belvidor.android.brdge_api.errors.BrdgeNetworkError
import to.belvidor.android.brdge_api.errors.validation.BrdgeDeleteCardOnFileValidationError
import to.belvidor.android.brdge_api.errors.validation.BrdgeValidationError
import to.belvidor.android.brdge_api.models.BrdgeCardData
import to.belvidor.android.brdge_api.models.BrdgeCardDataWithoutCVV
import to.belvidor.android.brdge_api.responses.BrdgeCreateCardOnFileResponse
import to.belvidor.android.brdge_api.responses.BrdgeTokenizeResponse

/**
 * Interface for tokenizing, storing and deleting payment instruments.
 */
class BrdgePaymentInstrumentTokenization internal constructor(
    private val networkService: NetworkService,
    private val cardDataValidator: CardDataValidator,
    private val customerIdValidator: CustomerIdValidator
) {

    /**
     * To create a single use token, POST the cardholder data to this end point.
     *
     * @param cardData The card data of the customer.
     * @return A BrdgeTokenizeResponse if the call was successful.
     * @throws BrdgeNetworkError If there is a networking problem with the request - e.g. no network
     *  connection, unable to connect to server - or the server returns an error for the request.
     * @throws BrdgeValidationError if the provided cardData parameter has some invalid values
     * @throws BrdgeInternalError if some unknown problem occurs in the response e.g. unable to
     * decode the response body
     */
    suspend fun tokenizeSingleUseCardholderData(cardData: BrdgeCardData): BrdgeTokenizeResponse {
        // Card data is checked before any network call, so invalid input throws its validation
        // error and no request is sent.
        cardDataValidator.validate(cardData)?.let { throw it }

        val body = TokenizeCardDataBodyDTO(cardData)

        val response: HttpResponse = try {
            networkService.client.request {
                this.method = HttpMethod.Post
                // The path is set as already encoded, so Ktor does not escape it again.
                this.url.encodedPath = Constants.Path.PaymentInstrumentTokenization.singleUse
                this.setBody(body)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw BrdgeNetworkError.UrlError(e)
        }

        @Suppress("UnnecessaryVariable")
        val status = response.status.value

        return when (status) {
            // Both 200 and 201 count as success and are decoded the same way.
            Constants.StatusCodes.successReturned, Constants.StatusCodes.successCreated -> {
                val responseBody: TokenizeResponseDTO = try {
                    response.body()
                } catch (e: Exception) {
                    throw BrdgeInternalError(
                        S.BrdgeInternalError.cannotDecodeResponseBody(e.message)
                    )
                }
                BrdgeTokenizeResponse(responseBody)
            }

            // 401 and 404 map to fixed errors without reading the response body.
            Constants.StatusCodes.unauthorised -> throw BrdgeNetworkError.Unauthorised

            Constants.StatusCodes.notFound -> throw BrdgeNetworkError.NotFound

            else -> {
                // Any other status is expected to carry an APIErrorDTO; if it cannot be decoded
                // the result is BrdgeInternalError via cannotDecodeAPIErrorObject.
                try {
                    val apiErrorDto = response.body<APIErrorDTO>()
                    val apiError = BrdgeAPIError(status, apiErrorDto)

                    // A server error that the matcher recognises is raised as a validation error;
                    // anything it does not match falls through to ApiError.
                    networkService.validationErrorMatcher
                        .convertApiErrorToValidationError(apiError)
                        ?.let { throw it }

                    throw BrdgeNetworkError.ApiError(apiError)
                } catch (e: BrdgeNetworkError) {
                    throw e
                } catch (e: BrdgeValidationError) {
                    throw e
                } catch (e: Exception) {
                    throw BrdgeInternalError(
                        S.BrdgeInternalError.cannotDecodeAPIErrorObject(e.message)
                    )
                }
            }
        }
    }

    /**
     * Creates a single use token from the token of a card on file.
     *
     *Note: To tokenize a card on file, the card needs to have been stored using
     * [createCardOnFile].
     *
     * @param token A token created by a previous call to the [createCardOnFile] endpoint.
     * @param cv2 Optional card verification value.
     * @return A BrdgeTokenizeResponse if the call was successful.
     * @throws BrdgeNetworkError If there is a networking problem with the request - e.g. no network
     *  connection, unable to connect to server - or the server returns an error for the request.
     * @throws BrdgeValidationError if the server reports invalid values in the request
     * @throws BrdgeInternalError if some unknown problem occurs in the response e.g. unable to
     * decode the response body
     */
    suspend fun tokenizeCardOnFile(token: String, cv2: String? = null): BrdgeTokenizeResponse {
        // No client-side checks run here; an empty token or cv2 is sent as given, and any
        // rejection arrives as a server error through the else branch.
        val body = TokenizeCardOnFileBodyDTO(token, cv2)

        val response: HttpResponse = try {
            networkService.client.request {
                this.method = HttpMethod.Post
                // Same endpoint as tokenizeSingleUseCardholderData; only the body type differs.
                this.url.encodedPath = Constants.Path.PaymentInstrumentTokenization.singleUse
                this.setBody(body)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw BrdgeNetworkError.UrlError(e)
        }

        @Suppress("UnnecessaryVariable")
        val status = response.status.value

        return when (status) {
            Constants.StatusCodes.successReturned, Constants.StatusCodes.successCreated -> {
                val responseBody: TokenizeResponseDTO = try {
                    response.body()
                } catch (e: Exception) {
                    throw BrdgeInternalError(
                        S.BrdgeInternalError.cannotDecodeResponseBody(e.message)
                    )
                }
                BrdgeTokenizeResponse(responseBody)
            }

            Constants.StatusCodes.unauthorised -> throw BrdgeNetworkError.Unauthorised

            Constants.StatusCodes.notFound -> throw BrdgeNetworkError.NotFound

            else -> {
                try {
                    val apiErrorDto = response.body<APIErrorDTO>()
                    val apiError = BrdgeAPIError(status, apiErrorDto)

                    networkService.validationErrorMatcher
                        .convertApiErrorToValidationError(apiError)
                        ?.let { throw it }

                    throw BrdgeNetworkError.ApiError(apiError)
                } catch (e: BrdgeNetworkError) {
                    throw e
                } catch (e: BrdgeValidationError) {
                    throw e
                } catch (e: Exception) {
                    throw BrdgeInternalError(
                        S.BrdgeInternalError.cannotDecodeAPIErrorObject(e.message)
                    )
                }
            }
        }
    }

    /**
     * Stores a card on file, POSTing the card data to this end point.
     *
     * @param cardData The card details
     * @param customerId an optional id that you manage, used to match a card to a customer.
     *
     * @return A BrdgeCreateCardOnFileResponse if the call was successful.
     * @throws BrdgeNetworkError If there is a networking problem with the request - e.g. no network
     *  connection, unable to connect to server - or the server returns an error for the request.
     * @throws BrdgeValidationError if the provided cardData or customerId parameter has some
     * invalid values
     * @throws BrdgeInternalError if some unknown problem occurs in the response e.g. unable to
     * decode the response body
     */
    suspend fun createCardOnFile(
        cardData: BrdgeCardDataWithoutCVV,
        customerId: String? = null
    ): BrdgeCreateCardOnFileResponse {
        // The card is checked before the customer id, so when both are invalid only the card error
        // is reported.
        cardDataValidator.validate(cardData)?.let { throw it }
        // A null customerId still passes through the validator; it is not skipped here.
        customerIdValidator.validate(customerId)?.let { throw it }

        val body = CreateCardOnFileBodyDTO(
            cardData = cardData,
            customerId = customerId
        )

        val response: HttpResponse = try {
            networkService.client.request {
                this.method = HttpMethod.Post
                this.url.encodedPath = Constants.Path.PaymentInstrumentTokenization.create
                this.setBody(body)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw BrdgeNetworkError.UrlError(e)
        }

        @Suppress("UnnecessaryVariable")
        val status = response.status.value

        return when (status) {
            Constants.StatusCodes.successReturned, Constants.StatusCodes.successCreated -> {
                val responseBody: CreateCardOnFileResponseDTO = try {
                    response.body()
                } catch (e: Exception) {
                    throw BrdgeInternalError(
                        S.BrdgeInternalError.cannotDecodeResponseBody(e.message)
                    )
                }
                BrdgeCreateCardOnFileResponse(responseBody)
            }

            Constants.StatusCodes.unauthorised -> throw BrdgeNetworkError.Unauthorised

            Constants.StatusCodes.notFound -> throw BrdgeNetworkError.NotFound

            else -> {
                try {
                    val apiErrorDto = response.body<APIErrorDTO>()
                    val apiError = BrdgeAPIError(status, apiErrorDto)

                    networkService.validationErrorMatcher
                        .convertApiErrorToValidationError(apiError)
                        ?.let { throw it }

                    throw BrdgeNetworkError.ApiError(apiError)
                } catch (e: BrdgeNetworkError) {
                    throw e
                } catch (e: BrdgeValidationError) {
                    throw e
                } catch (e: Exception) {
                    throw BrdgeInternalError(
                        S.BrdgeInternalError.cannotDecodeAPIErrorObject(e.message)
                    )
                }
            }
        }
    }

    /**
     * Use this endpoint to delete a card on file.
     *
     * @param token The token of the card to delete
     * @throws BrdgeNetworkError If there is a networking problem with the request - e.g. no network
     *  connection, unable to connect to server - or the server returns an error for the request.
     * @throws BrdgeDeleteCardOnFileValidationError if the provided token parameter is empty
     * @throws BrdgeInternalError if some unknown problem occurs in the response e.g. unable to
     * decode the response body
     */
    suspend fun deleteCardOnFile(token: String) {
        // Only the empty string is rejected here; every other token goes on to build the request
        // path.
        if (token.isEmpty()) {
            throw BrdgeDeleteCardOnFileValidationError.TokenBlank
        }

        val response: HttpResponse = try {
            networkService.client.request {
                this.method = HttpMethod.Delete
                this.url.encodedPath = Constants.Path.PaymentInstrumentTokenization.delete(token)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw BrdgeNetworkError.UrlError(e)
        }

        @Suppress("UnnecessaryVariable")
        val status = response.status.value

        return when (status) {
            Constants.StatusCodes.successReturned, Constants.StatusCodes.successCreated -> {
                try {
                    // The body is only decoded, never used, so a successful delete whose body
                    // cannot be decoded still ends in BrdgeInternalError.
                    response.body<Any?>()
                } catch (e: Exception) {
                    throw BrdgeInternalError(
                        S.BrdgeInternalError.cannotDecodeResponseBody(e.message)
                    )
                }
                // Gives the success branch a Unit value so the `when` matches the function's Unit
                // return.
                Unit
            }

            Constants.StatusCodes.unauthorised -> throw BrdgeNetworkError.Unauthorised

            Constants.StatusCodes.notFound -> throw BrdgeNetworkError.NotFound

            else -> {
                try {
                    val apiErrorDto = response.body<APIErrorDTO>()
                    val apiError = BrdgeAPIError(status, apiErrorDto)

                    networkService.validationErrorMatcher
                        .convertApiErrorToValidationError(apiError)
                        ?.let { throw it }

                    throw BrdgeNetworkError.ApiError(apiError)
                } catch (e: BrdgeNetworkError) {
                    throw e
                } catch (e: BrdgeValidationError) {
                    throw e
                } catch (e: Exception) {
                    throw BrdgeInternalError(
                        S.BrdgeInternalError.cannotDecodeAPIErrorObject(e.message)
                    )
                }
            }
        }
    }
}
