/*
 * Collects small helpers: reified extensions that start an Activity of a given type from a
 * Context, toast and JSON request-body utilities, and a suspend adapter that turns an Rx request
 * observable into a direct result. The adapter lets callers such as IdentityVerifier await server
 * calls inside coroutines.
 */
package com.cynemex.drivercommon.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.Toast
import com.google.gson.JsonObject
import com.cynemex.base.BaseApplication
import com.cynemex.driver.net.BaseResponse
import com.cynemex.driver.net.ResultCallback
import com.cynemex.driver.net.ResultSubscriber
import rx.Observable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.MediaType
import okhttp3.RequestBody

inline fun <reified T : Activity> Context?.startActivity() {
    // A null receiver makes this a no-op.
    this?.startActivity(Intent(this, T::class.java))
}

inline fun <reified T : Activity> Context?.startActivityNewTask(block: Intent.() -> Unit) {
    val intent = Intent(this, T::class.java)
    // Assigning flags replaces any that were already set; the block runs afterwards, so it can
    // still add more.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    intent.block()
    this?.startActivity(intent)
}

inline fun <reified T : Activity> Context?.startActivityConfigured(block: Intent.() -> Unit) {
    val intent = Intent(this, T::class.java)
    intent.block()
    this?.startActivity(intent)
}

/**
 * Requires the receiver to be an Activity; the cast throws otherwise, including when it is null.
 */
inline fun <reified T : Activity> Context?.startActivityForResult2(requestCode: Int, block: Intent.() -> Unit) {
    val intent = Intent(this, T::class.java)
    intent.block()
    (this as Activity).startActivityForResult(intent, requestCode)
}

object CommonUtils {
fun showToast(text: String?) {
    // Uses the application context, so no Activity is needed; the toast is shown centred on
    // screen.
    val toast = Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}


fun addPropertyIfNotEmpty(json: JsonObject, property: String?, value: String?) {
    // Null or empty values leave the property out entirely rather than writing an empty one.
    if (!value.isNullOrEmpty()) {
        json.addProperty(property, value)
    }
}

fun createJsonRequestBody(jsonString: String?): RequestBody {
    return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString)
}
}

// Suspends until the request reports success (resumes with its data) or failure (throws)
suspend fun <T : Any> Observable<BaseResponse<T>>.awaitResult(): T {
    return suspendCoroutine { continuation ->
        subscribe(ResultSubscriber(object : ResultCallback<T> {
            override fun onSuccess(data: T) {
                continuation.resume(data)
            }

            override fun onFailure(code: String?, message: String?) {
                // The failure code is dropped; only the message reaches the caller, wrapped in a
                // RuntimeException.
                continuation.resumeWithException(RuntimeException(message))
            }

        }))
    }
}
