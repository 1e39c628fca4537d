/*
 * Holds card metadata as a data class with all-nullable fields, serializable through
 * kotlinx.serialization.
 */
package to.belvidor.android.brdge_api.common.dtos

import kotlinx.serialization.Serializable

@Serializable
data class CardMetadataDTO(
    val cardBrand: String?,
    val issuer: String?,
    val type: String?,
    val category: String?,
    val countryIsoA2: String?,
    val commercial: Boolean?
)
