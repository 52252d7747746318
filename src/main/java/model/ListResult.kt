package model

import u2.ApiResult

/** A successful or failed list result (the app's one result wrapper). */
typealias ListResult<T> = ApiResult<List<T>>
