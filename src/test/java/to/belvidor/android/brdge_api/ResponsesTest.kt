/*
 * Checks how the DTOs decoded from the server become the public response types. Empty strings in
 * optional fields become null, while token, token type, PAN, expiry date and fingerprint are
 * copied unchanged.
 */
package to.belvidor.android.brdge_api

import to.belvidor.android.brdge_api.common.dtos.CardMetadataDTO
import to.belvidor.android.brdge_api.common.dtos.CreateCardOnFileResponseDTO
import to.belvidor.android.brdge_api.common.dtos.TokenizeResponseDTO
import to.belvidor.android.brdge_api.responses.BrdgeCardMetadata
import to.belvidor.android.brdge_api.responses.BrdgeCreateCardOnFileResponse
import to.belvidor.android.brdge_api.responses.BrdgeTokenizeResponse
import kotlin.test.Test
import kotlin.test.assertEquals

class ResponsesTest {

    private val emptyMetadata = CardMetadataDTO(cardBrand = "", issuer = "", type = "", category = "", countryIsoA2 = "", commercial = null)
    private val tokenizeDTO = TokenizeResponseDTO(
        id = "", token = "t", tokenType = "single-use", nameOnCard = "", pan = "4111", expiryDate = "12-30",
        startDate = "", issueNumber = null, fingerprint = "f", cardArtUri = "", metadata = emptyMetadata
    )

    @Test
    fun `empty optional strings and empty metadata become null`() {
        // Metadata whose fields are all empty strings or null becomes null as a whole.
        assertEquals(BrdgeTokenizeResponse(null, "t", "single-use", null, "4111", "12-30", null, null, "f", null, null), BrdgeTokenizeResponse(tokenizeDTO))
        val createDTO = CreateCardOnFileResponseDTO(
            id = "", token = "t", tokenType = "card-on-file", nameOnCard = "", pan = "4111", expiryDate = "12-30",
            startDate = "", issueNumber = 1, customerId = "", fingerprint = "f", cardArtUri = "", metadata = emptyMetadata
        )
        // An empty customerId also becomes null, while issueNumber 1 is passed through unchanged.
        assertEquals(
            BrdgeCreateCardOnFileResponse(null, "t", "card-on-file", null, "4111", "12-30", null, 1, null, "f", null, null),
            BrdgeCreateCardOnFileResponse(createDTO)
        )
        // A single non-null field, even false, is enough to keep the metadata object; its empty
        // strings still become null.
        val anyValue = emptyMetadata.copy(commercial = false)
        assertEquals(BrdgeCardMetadata(null, null, null, null, null, false), BrdgeTokenizeResponse(tokenizeDTO.copy(metadata = anyValue)).metadata)
    }
}
