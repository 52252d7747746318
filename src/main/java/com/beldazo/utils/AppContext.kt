package com.beldazo.utils

/** The Application holder ([AppUtils2.myApp]) under the name the cloud code uses. */
typealias AppContext = AppUtils2
