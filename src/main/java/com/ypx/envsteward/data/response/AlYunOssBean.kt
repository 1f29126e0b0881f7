/*
 * Response carrying OSS access credentials with a security token, plus the bucket and endpoint
 * they target.
 */
package com.ypx.envsteward.data.response

import com.ypx.envsteward.base.BaseRequest

class AlYunOssBean: BaseRequest {
    var AccessKeyId: String? = null
    var AccessKeySecret: String? = null
    var SecurityToken: String? = null
    var StatusCode: String? = null
    var bucketName: String? = null
    var endpoint: String? = null
}
