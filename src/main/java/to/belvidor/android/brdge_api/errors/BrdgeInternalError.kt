package to.belvidor.android.brdge_api.errors

import to.belvidor.android.brdge_api.common.S

/**
 * brdge internal exception that may be thrown from interface methods
 */
data class BrdgeInternalError(val description: String) : Exception() {

    /**
     * Built once at construction; localizedMessage returns this same text.
     */
    override val message: String = S.BrdgeInternalError.description(description)

    override fun getLocalizedMessage(): String = message
}
