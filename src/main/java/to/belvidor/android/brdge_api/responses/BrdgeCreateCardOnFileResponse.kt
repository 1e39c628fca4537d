/*
 * Converts a card-on-file creation DTO into the public response, turning empty optional strings
 * into null while token, tokenType, pan, expiryDate and fingerprint pass through as given.
 */
package to.belvidor.android.brdge_api.responses

import to.belvidor.android.brdge_api.common.dtos.CreateCardOnFileResponseDTO

data class BrdgeCreateCardOnFileResponse(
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
    val metadata: BrdgeCardMetadata?,
) {
    /**
     * Metadata gets its own empty-to-null mapping and then collapses, so DTO metadata whose
     * strings are all empty and whose commercial is null yields null, the same as absent metadata.
     */
    internal constructor(dto: CreateCardOnFileResponseDTO) : this(
        dto.id?.takeIf { it.isNotEmpty() },
        dto.token,
        dto.tokenType,
        dto.nameOnCard?.takeIf { it.isNotEmpty() },
        dto.pan,
        dto.expiryDate,
        dto.startDate?.takeIf { it.isNotEmpty() },
        dto.issueNumber,
        dto.customerId?.takeIf { it.isNotEmpty() },
        dto.fingerprint,
        dto.cardArtUri?.takeIf { it.isNotEmpty() },
        dto.metadata?.let { BrdgeCardMetadata(it).nullIfAllFieldsNull() }
    )
}
