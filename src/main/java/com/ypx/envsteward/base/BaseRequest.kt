/*
 * A marker interface with no members, for request types to implement.
 */
package com.ypx.envsteward.base

interface BaseRequest
