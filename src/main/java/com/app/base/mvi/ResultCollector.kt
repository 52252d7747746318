/*
 * Turns a flow of ApiResult values into success and error callbacks.
 */
package com.app.base.mvi

import kotlinx.coroutines.flow.FlowCollector
import u2.ApiResult

/**
 * 通用 FlowCollector，处理 ApiResult
 *
 * - success=true  → 执行 onSuccess 回调
 * - 其他情况      → 执行 onError 回调，并附带错误信息
 */
class ResultCollector<T>(
    val onSuccess: (T) -> Unit,
    val onError: suspend (String) -> Unit
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        val result = value as ApiResult<T>?
        if (result?.success == true) {
            onSuccess.invoke(result.data)
        } else {
            onError.invoke(result?.message.takeUnless { it.isNullOrEmpty() } ?: "Unknown error")
        }
    }
}
