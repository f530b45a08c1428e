/*
 * Intent extra keys and a request code shared by screens.
 */
package com.brivebex.utils

const val EXTRA_IS_FROM_SIGN_UP = "EXTRA_IS_FROM_SIGN_UP"

const val EXTRA_SELECTED_GET_AROUND_LIST_JSON = "EXTRA_SELECTED_GET_AROUND_LIST_JSON"


/**
 * Request code for a result-returning launch; a result carrying it identifies that launch.
 */
const val RC_GET_AROUND = 10023
