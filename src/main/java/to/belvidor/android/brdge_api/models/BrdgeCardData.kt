package to.belvidor.android.brdge_api.models

/**
 * Data class representing card details.
 */
data class BrdgeCardData(
    val nameOnCard: String? = null,
    val pan: String,
    val expiryDate: String,
    val startDate: String? = null,
    val issueNumber: Int? = null,
    val cv2: String? = null,
)
