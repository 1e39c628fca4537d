/*
 * Holds a card tokenization result, the token plus card details and optional metadata, decoded
 * through kotlinx.serialization.
 */
package to.belvidor.android.brdge_api.common.dtos

import kotlinx.serialization.Serializable

/**
 * No property has a default, so by default decoding fails when any key is missing, even a nullable
 * one.
 */
@Serializable
data class TokenizeResponseDTO(
    val id: String?,
    val token: String,
    val tokenType: String,
    val nameOnCard: String?,
    val pan: String,
    val expiryDate: String,
    val startDate: String?,
    val issueNumber: Int?,
    val fingerprint: String,
    val cardArtUri: String?,
    val metadata: CardMetadataDTO?
)
