/*
 * Gathers the user-facing error text for validation, internal and network failures. Each error
 * group has a description function that puts its group name before a message, usually one of that
 * group's constants, so callers pick a constant and wrap it. The coded validation groups put a
 * numeric code in parentheses. The bin and delete-card groups attach the message directly, which
 * is why their constants begin with a dot.
 */
package to.belvidor.android.brdge_api.common

object S {
    object BrdgeCardValidationError {

        /**
         * For example, code 3 with panValue gives "BrdgeCardValidationError(3): " followed by the
         * panValue text.
         */
        fun description(code: Int, errorMessage: String): String = "BrdgeCardValidationError($code): $errorMessage"

        const val nameOnCardLength = "The value entered for Name On Card is incorrect. Please use between 2 and 45 characters."
        const val nameOnCardSymbols = "The value entered for Name On Card is incorrect. Please use only letters, spaces and these symbols: -'."
        const val panValue = "The value entered for Pan is incorrect. It is not a valid card PAN."
        const val expiryDateValue = "The value entered for Expiry Date is incorrect. It should be a date in the future in the form mm-yy."
        const val issueNumberValue = "The value entered for Issue Number is incorrect. Please use a number between 1 and 9."
        const val cv2Value = "The value entered for CV2 is incorrect. Please use only numbers."
        const val cv2Length = "The value entered for CV2 is incorrect. The length of the CV2 value is invalid for the card type."
        const val startDateValue = "The value entered for Start Date is incorrect. It should be a date in the past in the form mm-yy."
    }

    object BrdgeCustomerIdValidationError {
        fun description(code: Int, errorMessage: String): String = "BrdgeCustomerIdValidationError($code): $errorMessage"

        const val length = "The value entered for Customer ID is incorrect. Please use between 1 and 100 characters."
        const val value = "The value entered for Customer ID is incorrect. Please use only letters, numbers, spaces and these symbols: '[]()@?!-/.,_&*:;+="
    }

    object BrdgeBinValidationError {
        /**
         * Adds no separator, so description(length) gives "BrdgeBinValidationError.length: The
         * length entered…", with the dot coming from the constant.
         */
        fun description(message: String) = "BrdgeBinValidationError$message"

        const val length = ".length: The length entered for bin is incorrect. Please use 9 numeric characters."
        const val value = ".value: The value entered for bin is incorrect. Please use only numbers, dashes and spaces."
    }

    object BrdgeTokenizationValidationError {

        fun description(code: Int, errorMessage: String): String = "BrdgeTokenizationValidationError($code): $errorMessage"

        const val tokenBlank = "Token cannot be blank."
        const val tokenLength = "The value entered for Token is incorrect. Please use between 1 and 200 characters."
        const val tokenValue = "The value entered for Token is incorrect. Please use only letters, numbers, spaces and these symbols: '[]()@?!-/.,_&*:;+="
        const val cv2Length = "The value entered for CV2 is incorrect. Please use 3 or 4 digits."
        const val cv2Value = "The value entered for CV2 is incorrect. Please use only numbers."
    }

    object BrdgeDeleteCardOnFileValidationError {

        /**
         * Joins the same way as the bin group, so tokenBlank yields
         * "BrdgeDeleteCardOnFileValidationError.tokenBlank: Token cannot be blank."
         */
        fun description(message: String) = "BrdgeDeleteCardOnFileValidationError$message"

        const val tokenBlank = ".tokenBlank: Token cannot be blank."
    }


    object BrdgeInternalError {
        /**
         * Puts a colon and a space after the group name, unlike the groups that join with a dot.
         */
        fun description(string: String) = "BrdgeInternalError: $string"
        /**
         * The string template prints a null errorMessage as the word null.
         */
        fun cannotDecodeResponseBody(errorMessage: String?) = "Cannot decode response body. Got error: $errorMessage"
        fun cannotDecodeAPIErrorObject(errorMessage: String?) = "Cannot decode API error object. Got error: $errorMessage"
    }

    object BrdgeNetworkError {
        const val unauthorised = "BrdgeNetworkError.unauthorised - Unauthorised - Please check if your Client API Key is valid"
        const val notFound = "BrdgeNetworkError.notFound - Given resource was not found"
        /**
         * Each null responseCode, message or validationErrorsArrayString is shown as "nil". For
         * example, apiError(422, null, "Bad", null) gives "… httpStatusCode: 422, responseCode:
         * nil, message: Bad, validationErrors: nil".
         */
        fun apiError(httpStatusCode: Int, responseCode: String?, message: String?, validationErrorsArrayString: String?) = "BrdgeNetworkError.apiError - httpStatusCode: $httpStatusCode, responseCode: ${responseCode ?: "nil"}, message: ${message ?: "nil"}, validationErrors: ${validationErrorsArrayString ?: "nil"}"
        /**
         * Unlike apiError, a null description is printed as null, not nil.
         */
        fun urlError(description: String?) = "BrdgeNetworkError.urlError - $description"
    }
}
