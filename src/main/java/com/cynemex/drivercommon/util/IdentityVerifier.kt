/*
 * Exposes identity and mobile-number server calls as suspend functions. Each one gets the
 * ApiFactory instance, makes one request and awaits its response with awaitResult. Results come
 * back untyped as Any. A server failure is thrown as a RuntimeException into the calling
 * coroutine.
 */
package com.cynemex.drivercommon.util

import com.cynemex.driver.net.service.ApiFactory

object IdentityVerifier {

    suspend fun requestMobileIdentify(mobile: String?): Any {
        return ApiFactory.getInstance().mobileIdentify(mobile).awaitResult()
    }
    suspend fun checkNameIdCard2(
            id: String,
            name: String?
    ): Any {
        return ApiFactory.getInstance().checkNameIdCard(id, name)
                .awaitResult()
    }
    suspend fun updateMobile2(identify: String, moble: String?): Any {
        return ApiFactory.getInstance().updateMobile(identify, moble)
                .awaitResult()
    }
    suspend fun checkMobileIdentify2(
            identify: String,
            moble: String?
    )
            : Any {
        return ApiFactory.getInstance().checkMobileIdentify(identify, moble)
                .awaitResult()
    }

    suspend fun updateMobileByIdCardName2(
            isCard: String, name: String?, identify: String,
            moble: String?
    ): Any{
        return ApiFactory.getInstance().updateMobileByIdCardName(isCard, name, identify, moble)
                .awaitResult()
    }
}
