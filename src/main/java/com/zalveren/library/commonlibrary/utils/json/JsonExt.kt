package com.zalveren.library.commonlibrary.utils.json

/** This object as JSON. */
fun Any.toJson(): String = JsonUtils.toJson(this)
