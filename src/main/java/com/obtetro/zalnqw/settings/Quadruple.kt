package com.obtetro.zalnqw.settings

/**
 * Holds four untyped values, so callers must cast each field back themselves.
 */
data class Quadruple(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?,)
