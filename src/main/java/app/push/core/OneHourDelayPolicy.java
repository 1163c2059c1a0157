/*
 * Gives DelayPolicy a fixed delay of one hour, which is 3,600,000 milliseconds.
 */
package app.push.core;

import android.content.Context;

class OneHourDelayPolicy extends DelayPolicy {
	private static int oneHourMillis = 60 * 60 * 1000;

	public OneHourDelayPolicy(Context context) {
		super(context);
	}

	@Override
	long getDelayMillis() {
		return oneHourMillis;
	}
}
