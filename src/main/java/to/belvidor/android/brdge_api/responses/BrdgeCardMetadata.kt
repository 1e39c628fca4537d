/*
 * Builds the public card metadata from its DTO, treating empty strings as absent, and lets a
 * caller replace metadata that holds no information with null.
 */
package to.belvidor.android.brdge_api.responses

import to.belvidor.android.brdge_api.common.dtos.CardMetadataDTO

data class BrdgeCardMetadata(
    val cardBrand: String?,
    val issuer: String?,
    val type: String?,
    val category: String?,
    val countryIsoA2: String?,
    val commercial: Boolean?,
) {
    /**
     * Each string is kept only when nonempty, so an issuer of "" becomes null; commercial passes
     * through unchanged.
     */
    internal constructor(dto: CardMetadataDTO) : this(
        dto.cardBrand?.takeIf { it.isNotEmpty() },
        dto.issuer?.takeIf { it.isNotEmpty() },
        dto.type?.takeIf { it.isNotEmpty() },
        dto.category?.takeIf { it.isNotEmpty() },
        dto.countryIsoA2?.takeIf { it.isNotEmpty() },
        dto.commercial
    )

    /**
     * Collapses the metadata to `null` when every field is null, otherwise returns this instance.
     */
    internal fun nullIfAllFieldsNull(): BrdgeCardMetadata? {
        // Empty DTO strings count as null here because this constructor has already turned them
        // into null.
        val allNull = cardBrand == null &&
            issuer == null &&
            type == null &&
            category == null &&
            countryIsoA2 == null &&
            commercial == null
        return if (allNull) null else this
    }
}
