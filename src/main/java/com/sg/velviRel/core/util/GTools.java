package com.sg.velviRel.core.util;

import java.util.regex.Pattern;

import com.badlogic.gdx.graphics.Color;

public final class GTools {

	private GTools() {
	}

	/** Splits the text at each occurrence of the delimiter, taken literally. */
	public static String[] splitString(String text, String delimiter) {
		return text.split(Pattern.quote(delimiter));
	}

	/** The colour of an RGBA8888 value (0xRRGGBBAA). */
	public static Color getColor(int rgba8888) {
		return new Color(rgba8888);
	}
}
