/*
 * Captures the generic type MutableList<String> so Gson can deserialize string lists.
 */
package com.ypx.envsteward.ui.activity

import com.google.gson.reflect.TypeToken

class StringListTypeToken: TypeToken<MutableList<String>>() {
}
