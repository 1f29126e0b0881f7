package com.ypx.envsteward.ui.activity

import com.google.gson.reflect.TypeToken

// Gson type token for a list of strings
class RiverOutletEditChoiceType : TypeToken<List<String>>() {

}
