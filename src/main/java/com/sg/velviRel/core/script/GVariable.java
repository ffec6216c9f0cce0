package com.sg.velviRel.core.script;

/**
 * The game's variables as the scripts see them. Making one registers it as the provider the
 * scripts read and write through. isSet false reads (returns the value), true writes.
 */
public abstract class GVariable {
	private static GVariable variable;

	public GVariable() {
		variable = this;
	}

	protected abstract boolean defineBool(String key, boolean value, boolean isSet);

	protected abstract String defineString(String key, String value, boolean isSet);

	protected abstract int defineInt(String key, int value, boolean isSet);

	protected abstract float defineFloat(String key, float value, boolean isSet);

	protected abstract int defineArray(String key, int index, int value, boolean isSet);

	protected abstract boolean defineBoolEX(int methodID, short[] params);

	/** name is "key" (an int) or "key[index]" (an array element). */
	static int get(String name) {
		int i = name.indexOf('[');
		if (i < 0)
			return variable.defineInt(name, 0, false);
		return variable.defineArray(name.substring(0, i), Integer.parseInt(name.substring(i + 1, name.length() - 1)), 0,
				false);
	}

	static void set(String name, int value) {
		int i = name.indexOf('[');
		if (i < 0)
			variable.defineInt(name, value, true);
		else
			variable.defineArray(name.substring(0, i), Integer.parseInt(name.substring(i + 1, name.length() - 1)),
					value, true);
	}
}
