package com.obtetro.zalnqw.settings

/**
 * Holds four typed values.
 */
data class Quadruple<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D,)
