/*
 * Selects the base URL for requests: one of two fixed hosts from Constants, or any string the
 * caller passes through Custom.
 */
package to.belvidor.android.brdge_api

import to.belvidor.android.brdge_api.common.Constants

sealed class BrdgeDomain(
    internal val urlString: String
) {

    data object Production : BrdgeDomain(Constants.Domain.production)
    data object Sandbox : BrdgeDomain(Constants.Domain.sandbox)
    data class Custom(private val customUrlString: String) : BrdgeDomain(customUrlString)

}
