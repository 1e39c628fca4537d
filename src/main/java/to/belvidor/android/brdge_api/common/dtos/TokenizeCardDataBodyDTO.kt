/*
 * Request body for tokenizing a card: the secondary constructor copies fields from a
 * BrdgeCardData, and kotlinx serialization turns the result into a payload whose type defaults to
 * the card tokenization constant.
 */
package to.belvidor.android.brdge_api.common.dtos

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import to.belvidor.android.brdge_api.common.Constants
import to.belvidor.android.brdge_api.models.BrdgeCardData

@Serializable
data class TokenizeCardDataBodyDTO (
    val nameOnCard: String?,
    val pan: String,
    val expiryDate: String,
    val startDate: String?,
    val issueNumber: Int?,
    val cv2: String?,
    @Required private val type: String = Constants.TokenizationType.card
) {
    /**
     * Passes the six card fields positionally, so type keeps its card default.
     */
    constructor(cardData: BrdgeCardData) : this(
        cardData.nameOnCard,
        cardData.pan,
        cardData.expiryDate,
        cardData.startDate,
        cardData.issueNumber,
        cardData.cv2
    )
}
