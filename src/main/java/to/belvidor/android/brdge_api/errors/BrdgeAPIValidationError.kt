/*
 * Pairs a numeric validation code with its message text from the API.
 */
package to.belvidor.android.brdge_api.errors

data class BrdgeAPIValidationError(
    val code: Int,
    val message: String
)
