/*
 * Open base type that tokenization validation errors extend, so callers can catch them together.
 */
package to.belvidor.android.brdge_api.errors.validation

open class BrdgeValidationError : Exception()
