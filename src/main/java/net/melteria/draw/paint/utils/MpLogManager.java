package net.melteria.draw.paint.utils;

import android.util.Log;

import app.crypto.StringCipher;

/**
 * Logs every message at verbose level under one tag, and can turn a logged message into a checked
 * MPException.
 */
public class MpLogManager 
{
	public static final String TAG = StringCipher.decrypt("PREiCwY=");

	// Fail immediately - throw an MPException with the specified message.
	public static void fail(String inS) throws MPException {
		logAndMaybeThrow(true, inS);
	}
	
	// Log the specified string, then throw an MPException if throwIfTrue is true.
	public static void logAndMaybeThrow(boolean throwIfTrue, String inS) throws MPException {
		// The message is logged before any throw, so a failure always leaves a log line.
		Log.v(TAG, inS);
		if (throwIfTrue)  {
			throw new MPException(inS);
		}
	}

	public static class MPException extends Exception 
	{
		public MPException(String message) {
			super(message);
		}
	}
}
