package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the billing SDK. No billing service is reachable here, so every payment is
 * answered unpaid: the listener hears payFailed at once and nothing is charged or granted.
 */
public class EgamePay {
	/** The error code of the unpaid answer: no billing service. */
	public static final int NO_SERVICE = -1;

	public static void init(Activity activity) {
		Log.d("EgamePay", "billing stand-in: no billing service");
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
		Log.d("EgamePay", "pay " + params.get("toolsAlias") + " " + params.get("toolsDesc") + ": unpaid");
		listener.payFailed(params, NO_SERVICE);
	}
}
