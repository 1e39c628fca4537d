package to.belvidor.android.brdge_api

sealed class BrdgeDomain(
    internal val urlString: String
) {

    /**
     * Keep in step with Constants.Domain, which holds the same strings.
     */
    data object Production : BrdgeDomain("https://secure.payments.example")
    data object Sandbox : BrdgeDomain("https://sandbox.payments.example")
    /**
     * The string is used as the base URL exactly as given.
     */
    data class Custom(private val customUrlString: String) : BrdgeDomain(customUrlString)

}
