/*
 * Holds the HTTP status, response code, message and validation errors of a failed API call. The
 * internal constructor flattens every field's error texts from an APIErrorDTO into one list, keeps
 * only the entries that parse, and stores an empty result as null.
 */
package to.belvidor.android.brdge_api.errors

import to.belvidor.android.brdge_api.common.network.APIErrorDTO

/**
 * brdge "backend"/"API" errors.
 *
 * These errors are received as the result of brdge API calls
 */
data class BrdgeAPIError(
    val httpStatusCode: Int,
    val responseCode: String?,
    val message: String?,
    val validationErrors: List<BrdgeAPIValidationError>?,
) {
    @PublishedApi internal constructor(
        httpStatusCode: Int,
        apiErrorDTO: APIErrorDTO?
    ) : this(
        httpStatusCode = httpStatusCode,
        responseCode = apiErrorDTO?.code,
        message = apiErrorDTO?.message,
        // each entry is expected as "<code> - <message>"
        validationErrors = apiErrorDTO?.validationErrors?.values?.flatten()?.mapNotNull { errorText ->
            val codeMessage = errorText.split(" - ")
            // The split on " - " must give exactly two parts, so "12 - Bad pan" becomes code 12,
            // while text with a second " - " or a non-numeric code is dropped.
            if (codeMessage.size == 2) {
                val code = codeMessage[0].toIntOrNull()
                val message = codeMessage[1]
                if (code != null) {
                    BrdgeAPIValidationError(
                        code = code,
                        message = message
                    )
                } else {
                    null
                }
            } else {
                null
            }
        }?.ifEmpty { null }
    )
}
