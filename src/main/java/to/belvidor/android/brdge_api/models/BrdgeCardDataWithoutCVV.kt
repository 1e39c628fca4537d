package to.belvidor.android.brdge_api.models

/**
 * Data class representing card details without the CV2.
 */
data class BrdgeCardDataWithoutCVV(
    val nameOnCard: String? = null,
    val pan: String,
    val expiryDate: String,
    val startDate: String? = null,
    val issueNumber: Int? = null,
)
