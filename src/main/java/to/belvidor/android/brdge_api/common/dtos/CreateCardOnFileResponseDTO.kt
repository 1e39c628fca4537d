/*
 * Holds a card-on-file creation response decoded by kotlinx.serialization: token, card details and
 * optional metadata.
 */
package to.belvidor.android.brdge_api.common.dtos

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding normally needs every key; nullable ones just accept JSON
 * null.
 */
@Serializable
data class CreateCardOnFileResponseDTO(
    val id: String?,
    val token: String,
    val tokenType: String,
    val nameOnCard: String?,
    val pan: String,
    val expiryDate: String,
    val startDate: String?,
    val issueNumber: Int?,
    val customerId: String?,
    val fingerprint: String,
    val cardArtUri: String?,
    val metadata: CardMetadataDTO?
)
