/*
 * Wraps each IdentityVerifier call in a LiveData that runs the call on Dispatchers.IO and emits
 * one Result. Every public method passes its arguments straight through to launchRequest, so a
 * caller observes either the success value or a failure that holds the thrown exception.
 */
package com.cynemex.driver.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cynemex.drivercommon.util.IdentityVerifier
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

object VerifyRepository {

  /**
   * Each call builds a new LiveData, and the request runs when that instance first gains an active
   * observer.
   */
  fun sendSms(moble: String): LiveData<Result<Any>> = launchRequest(Dispatchers.IO) {
    Result.success(IdentityVerifier.requestMobileIdentify(moble))
  }

  fun checkIdentity(idCard: String, name: String): LiveData<Result<Any>> =
    launchRequest(Dispatchers.IO) {
      Result.success(IdentityVerifier.checkNameIdCard2(idCard, name))
    }

  fun verifyCode(identify: String, moble: String): LiveData<Result<Any>> = launchRequest(Dispatchers.IO) {
    Result.success(IdentityVerifier.updateMobile2(identify, moble))
  }

  fun checkCode(identify: String, moble: String): LiveData<Result<Any>> = launchRequest(Dispatchers.IO) {
    Result.success(IdentityVerifier.checkMobileIdentify2(identify, moble))
  }

  fun verifyIdentityAndCode(idCard:String,name:String,identify:String,moble: String): LiveData<Result<Any>> =
    launchRequest(Dispatchers.IO) {
      Result.success(IdentityVerifier.updateMobileByIdCardName2(idCard,name,identify,moble))
    }

  // Runs the request and emits its result, turning exceptions into a failed Result
  private fun <T> launchRequest(context: CoroutineContext, block: suspend () -> Result<T>) =
    liveData<Result<T>>(context) {
      val result = try {
        block()
      } catch (e: Exception) {
        Result.failure<T>(e)
      }
      // Only one value is emitted, so each LiveData delivers a single result for its request.
      emit(result)
    }
}
