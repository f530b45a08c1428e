/*
 * Two public top-level string constants that the compiler inlines wherever they are used.
 */
package com.brivebex.utils

const val MODE: String = "Mode"
const val DATA: String = "Data"
