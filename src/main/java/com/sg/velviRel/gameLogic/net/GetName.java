package com.sg.velviRel.gameLogic.net;

import com.badlogic.gdx.math.MathUtils;

/**
 * Random player names: a word and a number, letters and digits only, at most 8 characters (the
 * name field's limit).
 */
public final class GetName {
	private static final String[] WORDS = { "Candy", "Sweet", "Lucky", "Happy", "Sunny", "Berry", "Honey", "Jelly",
			"Mango", "Lemon", "Cocoa", "Pearl", "Ruby", "Jade", "Gem", "Star", "Tiger", "Panda", "Bunny", "Kitty" };

	private GetName() {
	}

	public static String getName() {
		// at most 5 letters and 3 digits
		return WORDS[MathUtils.random(WORDS.length - 1)] + MathUtils.random(1, 999);
	}
}
