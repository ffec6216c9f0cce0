/*
 * Binds script variables through GVariable hooks, where isSet chooses between writing and reading.
 * Only the int key "myRank" maps to Global.myRank and the array key "var" to the static 100-slot
 * vars; other keys give 0, and every bool, string and float hook returns false, null or 0.
 */
package com.sg.velviRel.gameLogic.define;

import com.sg.velviRel.core.script.GVariable;
import com.sg.velviRel.gameLogic.Global;

public class CustomVar extends GVariable {

	public static int[] vars = new int[100];

	@Override
	protected boolean defineBool(String key, boolean value, boolean isSet) {
		return false;
	}

	@Override
	protected String defineString(String key, String value, boolean isSet) {
		return null;
	}

	@Override
	protected int defineInt(String key, int value, boolean isSet) {
		// Setting "myRank" to 5 stores 5 and returns 5; reading it returns Global.myRank.
		if (key.equals("myRank")) {
			if (isSet) {
				Global.myRank = value;
			} else {
				value = Global.myRank;
			}
		}else{
			value = 0;
		}
		return value;
	}

	@Override
	protected float defineFloat(String key, float value, boolean isSet) {
		return 0;
	}

	@Override
	protected int defineArray(String key, int index, int value, boolean isSet) {
		if (key.equals("var")) {
			if (isSet) {
				// The index must lie between 0 and 99 or the array access throws.
				vars[index] = value;
			} else {
				value = vars[index];
			}
		} else{
			value = 0;
		}
		return value;
	}

	@Override
	protected boolean defineBoolEX(int methodID, short[] params) {
		return false;
	}
}
