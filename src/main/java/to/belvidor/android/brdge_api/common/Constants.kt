/*
 * Holds fixed values shared by the request code: base hosts, endpoint paths, named HTTP status
 * codes, header names and values, and tokenization type labels.
 */
package to.belvidor.android.brdge_api.common

internal object Constants {
    object Domain {
        const val sandbox = "https://sandbox.payments.example"
        const val production = "https://secure.payments.example"
    }

    object Path {
        object PaymentInstrumentTokenization {
            const val create = "/v1/payment-instruments"
            const val singleUse = "/v1/payment-instruments/single-use"
            /**
             * Puts the token into the path unchanged, so "abc" yields
             * "/v1/payment-instruments/abc".
             */
            fun delete(token: String): String = "/v1/payment-instruments/$token"
        }
    }

    object StatusCodes {

        // success
        const val successReturned = 200
        const val successCreated = 201

        // error
        const val unauthorised = 401
        const val notFound = 404
    }

    object HttpHeaders {
        const val authField = "Authorization"
        /**
         * Ends in a space, so the API key is appended directly after it.
         */
        const val authValuePrefix = "Bearer "
        const val contentTypeField = "Content-Type"
        const val contentTypeValue = "application/json"
    }

    object TokenizationType {
        const val card = "card"
        const val tokenized = "tokenized"
    }

}
