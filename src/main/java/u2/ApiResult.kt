package u2

/**
 * A repository result: success with its data, or failure with a message. ResultCollector passes
 * the data of a success to onSuccess and the message of anything else to onError.
 */
class ApiResult<T>(val data: T, val success: Boolean?, val message: String? = null)
