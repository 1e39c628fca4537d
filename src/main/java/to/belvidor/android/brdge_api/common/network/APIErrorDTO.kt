/*
 * Holds a serializable API error reply: a code, a message and keyed lists of validation messages,
 * each of which may be null.
 */
package to.belvidor.android.brdge_api.common.network

import kotlinx.serialization.Serializable

@Serializable
data class APIErrorDTO(
    val code: String?,
    val message: String?,
    val validationErrors: HashMap<String, List<String>>?
)
