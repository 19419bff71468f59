/*
 * Is run as a JUnit test only so that Robolectric can host the app; it asserts nothing. Each
 * ResultSink branch prints its outcome, so the test passes whatever the channel answers, and the
 * reply is read from standard output.
 */
package com.onetechlabs.multiflex_pay

import android.app.Activity
import android.provider.Settings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import plugin.MethodChannel
import plugin.MethodInvocation
import sinks.ResultSink

/**
 * The host's part, with Robolectric as the host: starts the manifest's launcher activity, sends one call from the
 * Dart side to the app's method channel (method and android_id from -D properties) and prints the reply.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
  @Test fun start() {
    val app = RuntimeEnvironment.getApplication()
    // Without -Dandroid_id, System.getProperty gives null and null is stored as the id.
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, System.getProperty("android_id"))
    // The `!!` throws if the manifest declares no launcher activity for this package.
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // The class is looked up by name from the intent's component, so whichever activity the
    // manifest launches is built; setup() takes it through create, start and resume before the
    // call is sent.
    Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup()
    // The method defaults to stableSeed when -Dmethod is absent; the arguments are always null.
    MethodChannel.send(MainActivity.CHANNEL, MethodInvocation(System.getProperty("method", "stableSeed"), null), object : ResultSink {
      override fun success(result: Any?) = println("success: $result")
      override fun error(code: String, message: String?, details: Any?) = println("error: $code $message")
      override fun notImplemented() = println("not implemented")
    })
  }
}
