package to.belvidor.android.brdge_api.responses

import to.belvidor.android.brdge_api.common.dtos.TokenizeResponseDTO

/**
 * As a data class, equals, hashCode and toString cover every field, including pan and token.
 */
data class BrdgeTokenizeResponse(
    val id: String?,

    /**
     * Opaque card token that stands in for the card number.
     */
    val token: String,

    /**
     * Token type.
     * */
    val tokenType: String,

    /**
     * Name on card embossed on the payment card.
     */
    val nameOnCard: String?,

    /**
     * Full primary account number (i.e. card number).
     */
    val pan: String,

    /**
     * Card expiry date.
     */
    val expiryDate: String,

    /**
     * Card start date. Null if not available.
     */
    val startDate: String?,

    /**
     * Card issue number as printed on the physical card.
     */
    val issueNumber: Int?,

    /**
     * Fingerprint of the card, useful to detect whether tokens represent the same card.
     */
    val fingerprint: String,

    /**
     * If brdge system has the art associated with the card, then this field represents
     * a URL to the card art. If null, then present a placeholder card art to the user.
     */
    val cardArtUri: String?,

    /**
     * Card metadata containing additional information about the card.
     */
    val metadata: BrdgeCardMetadata?
) {

    /**
     * Empty strings in id, nameOnCard, startDate and cardArtUri become null, so callers test only
     * for null, for example to show placeholder card art. Other fields are copied unchanged.
     * metadata stays null when the DTO has none.
     */
    constructor(dto: TokenizeResponseDTO) : this(
        id = if (dto.id.isNullOrEmpty()) null else dto.id,
        token = dto.token,
        tokenType = dto.tokenType,
        nameOnCard = if (dto.nameOnCard.isNullOrEmpty()) null else dto.nameOnCard,
        pan = dto.pan,
        expiryDate = dto.expiryDate,
        startDate = if (dto.startDate.isNullOrEmpty()) null else dto.startDate,
        issueNumber = dto.issueNumber,
        fingerprint = dto.fingerprint,
        cardArtUri = if (dto.cardArtUri.isNullOrEmpty()) null else dto.cardArtUri,
        metadata = dto.metadata?.let { BrdgeCardMetadata(it).nullIfAllFieldsNull() }
    )
}
