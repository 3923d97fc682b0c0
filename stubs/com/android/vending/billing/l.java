/*
 * Stand-in for the app store's in-app billing helper com.android.vending.billing.l, which cannot be
 * had outside that store: the members CommonListActivity and MessageHandler2 call. There is no
 * billing service here, so every purchase request answers "billing unavailable" (message 112 with
 * arg1 124) on the handler it was given; it never reports a purchase.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class l {
	private final Activity activity;
	private final Handler handler;

	public l(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	// Starts the helper: there is no service to bind.
	public void a() {
	}

	// Purchase request: answered at once with the purchase error "billing unavailable".
	public void c() {
		Message msg = handler.obtainMessage(112);
		msg.arg1 = 124;
		handler.sendMessage(msg);
	}

	// A result code handed back by the handler (message 113): nothing is pending here.
	public void a(int code) {
	}

	// Releases the helper: nothing is bound.
	public void b() {
	}
}
