/*
 * Builds MainActivity under Robolectric, stores the given android_id in secure settings and sends
 * one call through the app's method channel. The ResultSink turns each outcome into one comparable
 * value: the result on success, the error code on error, or the marker "notImplemented".
 */
package com.onetechlabs.multiflex_pay

import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import plugin.MethodChannel
import plugin.MethodInvocation
import sinks.ResultSink

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private fun call(method: String, androidId: String): Any? {
    // Each call builds a new activity before setting the id, so the three calls in the test share
    // no activity.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, androidId)
    // The reply is read right after send, so this needs the channel to answer synchronously; a
    // late or missing answer leaves "no reply", which no assertion accepts.
    var reply: Any? = "no reply"
    MethodChannel.send(MainActivity.CHANNEL, MethodInvocation(method, null), object : ResultSink {
      override fun success(result: Any?) { reply = result }
      override fun error(code: String, message: String?, details: Any?) { reply = code }
      override fun notImplemented() { reply = "notImplemented" }
    })
    return reply
  }

  @Test fun answersStableSeed() {
    // The expected seed is the android_id, a colon and the package name.
    assertEquals("a1b2:com.onetechlabs.multiflex_pay", call("stableSeed", "a1b2"))
    // A whitespace-only id must come back as a success carrying null, since error and
    // notImplemented would record a string.
    assertEquals(null, call("stableSeed", " "))
    assertEquals("notImplemented", call("other", "a1b2"))
  }
}
