/*
 * Wires the activity to one method channel at creation: after super.onCreate, a MessageDispatcher
 * built with this activity and kind 0 becomes the handler for the channel named by CHANNEL.
 */
package com.onetechlabs.multiflex_pay;

import android.app.Activity;
import android.os.Bundle;

import app.dispatch.MessageDispatcher;

import plugin.MethodChannel;

/**
 * The app's Flutter activity. Its own method channel is answered by MessageDispatcher.
 */
public class MainActivity extends Activity {
    public static final String CHANNEL = "com.onetechlabs.multiflex_pay/app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MethodChannel(CHANNEL).setMethodCallHandler(new MessageDispatcher(this, 0));
    }
}
