/*
 * Wraps a Ktor HTTP client set up with a base endpoint, an authorization header built from the
 * client API key, and lenient JSON decoding. It turns each call into either a typed result or a
 * library error. The inline request sends the method, the path and an optional body, then sorts
 * the outcome by status code. A 200 or 201 response is decoded as the requested type, and a 401 or
 * 404 becomes a fixed network error. Any other status is decoded as an API error object and handed
 * to the validation matcher, which chooses between a validation error and a general API error.
 */
package to.belvidor.android.brdge_api.common.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.set
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import to.belvidor.android.brdge_api.common.Constants
import to.belvidor.android.brdge_api.common.S
import to.belvidor.android.brdge_api.common.validators.ValidationErrorMatcher
import to.belvidor.android.brdge_api.common.validators.ValidationErrorMatcherImpl
import to.belvidor.android.brdge_api.errors.BrdgeAPIError
import to.belvidor.android.brdge_api.errors.BrdgeInternalError
import to.belvidor.android.brdge_api.errors.BrdgeNetworkError
import to.belvidor.android.brdge_api.errors.validation.BrdgeValidationError
import kotlin.coroutines.cancellation.CancellationException

@PublishedApi
internal class NetworkService(
    engine: HttpClientEngine,
    @PublishedApi internal val validationErrorMatcher: ValidationErrorMatcher,
    endpoint: String,
    clientAPIKey: String,
) {

    /**
     * Uses the Android engine and the default matcher, while the primary constructor lets a caller
     * supply any engine and matcher.
     */
    constructor(endpoint: String, clientAPIKey: String) : this(
        engine = Android.create(),
        validationErrorMatcher = ValidationErrorMatcherImpl(),
        endpoint = endpoint,
        clientAPIKey = clientAPIKey
    )

    @OptIn(ExperimentalSerializationApi::class)
    @PublishedApi
    internal val client = HttpClient(engine) {
        defaultRequest {
            url(endpoint)
            headers {
                append(HttpHeaders.Authorization, Constants.HttpHeaders.authValuePrefix + clientAPIKey)
                append(HttpHeaders.ContentType, Constants.HttpHeaders.contentTypeValue)
            }
            contentType(ContentType.Application.Json)
        }

        install(ContentNegotiation) {
            json(json = Json {
                // Unknown response fields are skipped instead of failing decoding, and with
                // explicitNulls off a missing nullable field decodes as null.
                ignoreUnknownKeys = true
                explicitNulls = false
            })
        }
    }

    suspend inline fun <reified Response> request(
        path: String,
        httpMethod: HttpMethod,
        body: Any?
    ): Response {
        val response = try {
            client.request {
                method = httpMethod
                // Only the path is set here, so the rest of the URL comes from the endpoint given
                // in defaultRequest.
                url.set(path = path)
                // A null body leaves the request without a body.
                body?.let { setBody(body) }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure before a response exists, including connection and timeout errors,
            // surfaces as UrlError; cancellation passes on unchanged.
            throw BrdgeNetworkError.UrlError(e)
        }

        return when (response.status.value) {
            HttpStatusCode.OK.value,
            HttpStatusCode.Created.value -> {
                try {
                    response.body<Response>()
                } catch (e: Exception) {
                    // Keeps the decoder's message so a mismatch between the JSON and Response can
                    // be traced.
                    throw BrdgeInternalError(S.BrdgeInternalError.cannotDecodeResponseBody(e.message))
                }
            }
            // These two statuses are mapped before any body decoding, so their response bodies are
            // never read.
            HttpStatusCode.Unauthorized.value -> throw BrdgeNetworkError.Unauthorised
            HttpStatusCode.NotFound.value -> throw BrdgeNetworkError.NotFound
            else -> {
                try {
                    val errorDTO = response.body<APIErrorDTO>()
                    val apiError = BrdgeAPIError(response.status.value, errorDTO)

                    // check to see if this is a validation exception
                    val validationError = validationErrorMatcher.convertApiErrorToValidationError(apiError)
                    if (validationError != null) {
                        throw validationError
                    } else {
                        throw BrdgeNetworkError.ApiError(apiError)
                    }
                } catch (e: BrdgeNetworkError) {
                    throw e
                } catch (e: BrdgeValidationError) {
                    throw e
                } catch (e: Exception) {
                    throw BrdgeInternalError(S.BrdgeInternalError.cannotDecodeAPIErrorObject(e.message))
                }
            }
        }
    }
}
