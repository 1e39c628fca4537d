/*
 * Builds the SDK entry point around one tokenization module. The public constructor makes a
 * NetworkService from the domain's URL and the client API key and adds the default validators. It
 * then delegates to the internal constructor, which wraps all three in the module passed to the
 * primary constructor.
 */
package to.belvidor.android.brdge_api

import to.belvidor.android.brdge_api.common.network.NetworkService
import to.belvidor.android.brdge_api.common.validators.CardDataValidator
import to.belvidor.android.brdge_api.common.validators.CardDataValidatorImpl
import to.belvidor.android.brdge_api.common.validators.CustomerIdValidator
import to.belvidor.android.brdge_api.common.validators.CustomerIdValidatorImpl
import to.belvidor.android.brdge_api.modules.BrdgePaymentInstrumentTokenization

class BrdgeAPI(
    val paymentInstrumentTokenization: BrdgePaymentInstrumentTokenization
) {

    /**
     * Lets code inside the module inject its own network service and validators in place of the
     * defaults.
     */
    internal constructor(
        networkService: NetworkService,
        cardDataValidator: CardDataValidator,
        customerIdValidator: CustomerIdValidator
    ) : this(
        BrdgePaymentInstrumentTokenization(
            networkService = networkService,
            cardDataValidator = cardDataValidator,
            customerIdValidator = customerIdValidator
        )
    )

    constructor(clientAPIKey: String, domain: BrdgeDomain) : this(
        networkService = NetworkService(domain.urlString, clientAPIKey),
        cardDataValidator = CardDataValidatorImpl(),
        customerIdValidator = CustomerIdValidatorImpl()
    )

}
