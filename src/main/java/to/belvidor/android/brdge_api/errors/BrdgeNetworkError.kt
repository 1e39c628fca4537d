/*
 * Models the failures a Brdge network call can end in as a closed set of exception cases: an API
 * error response, unauthorised, not found, or a wrapped URL-level exception. The message property
 * picks text per case with an exhaustive when, and getLocalizedMessage returns the same string, so
 * both accessors agree.
 */
package to.belvidor.android.brdge_api.errors

import to.belvidor.android.brdge_api.common.S

sealed class BrdgeNetworkError : Exception() {
    data class ApiError(val apiError: BrdgeAPIError) : BrdgeNetworkError()
    data object Unauthorised : BrdgeNetworkError()
    data object NotFound : BrdgeNetworkError()
    data class UrlError(val urlError: Exception) : BrdgeNetworkError()

    override val message: String
        get() {
            return when (this) {
                is ApiError -> apiErrorDescription(apiError)
                Unauthorised -> S.BrdgeNetworkError.unauthorised
                NotFound -> S.BrdgeNetworkError.notFound
                is UrlError -> S.BrdgeNetworkError.urlError(this.urlError.message)
            }
        }

    override fun getLocalizedMessage(): String = message

    private fun apiErrorDescription(apiError: BrdgeAPIError): String {
        // build full description from list of validation errors
        val validationErrors = apiError.validationErrors
        // Null when the API error has no validation list; two entries give "[4030203 - a, 4030504
        // - b]", and an empty list gives "[]" rather than null.
        val validationErrorFullString =
            validationErrors?.joinToString(separator = ", ") { "${it.code} - ${it.message}" }
                ?.let { "[$it]" }
        return S.BrdgeNetworkError.apiError(
            httpStatusCode = apiError.httpStatusCode,
            responseCode = apiError.responseCode,
            message = apiError.message,
            validationErrorsArrayString = validationErrorFullString,
        )
    }
}
