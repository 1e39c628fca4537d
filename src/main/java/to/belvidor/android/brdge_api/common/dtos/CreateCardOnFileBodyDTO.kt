/*
 * Request body with card details for a card-on-file tokenization call, built either field by field
 * or from stored card data that has no CVV.
 */
package to.belvidor.android.brdge_api.common.dtos

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import to.belvidor.android.brdge_api.common.Constants
import to.belvidor.android.brdge_api.models.BrdgeCardDataWithoutCVV

@Serializable
data class CreateCardOnFileBodyDTO(val customerId: String?, val nameOnCard: String?,
    val pan: String, val expiryDate: String, val startDate: String?, val issueNumber: Int?,
    @Required val type: String = Constants.TokenizationType.card) {

    /**
     * Copies each card field in order; type falls back to its default.
     */
    constructor(cardData: BrdgeCardDataWithoutCVV, customerId: String?) : this(
        customerId,
        cardData.nameOnCard,
        cardData.pan,
        cardData.expiryDate,
        cardData.startDate,
        cardData.issueNumber)
}
