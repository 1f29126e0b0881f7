/*
 * Holds one advert record as fourteen nullable String properties; each starts as null, so callers
 * must handle null even for id, image and webUrl.
 */
package com.ypx.envsteward.data

class SessionAdvert {

    var creDate: String? = null
    var creUserId: String? = null
    var creUserName: String? = null
    var extend0: String? = null
    var extend1: String? = null
    var extend2: String? = null
    var extend3: String? = null
    var id: String? = null
    var image: String? = null
    var status: String? = null
    var updDate: String? = null
    var updUserId: String? = null
    var updUserName: String? = null
    var webUrl: String? = null
}
