package to.belvidor.android.brdge_api.common.dtos

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import to.belvidor.android.brdge_api.common.Constants

/**
 * Body for tokenizing a card on file; type stays at its "tokenized" default.
 */
@Serializable
data class TokenizeCardOnFileBodyDTO(
    val token: String,
    val cv2: String?,
    @Required private val type: String = Constants.TokenizationType.tokenized
)
