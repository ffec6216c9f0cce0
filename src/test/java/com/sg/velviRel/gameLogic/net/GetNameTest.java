/*
 * Calls GetName.getName 500 times and checks each name has one to eight characters, all digits or
 * letters; a failing name is the assertion message.
 */
package com.sg.velviRel.gameLogic.net;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GetNameTest {

	@Test
	public void namesFitInputNameField() {
		for (int i = 0; i < 500; i++) {
			String name = GetName.getName();
			assertTrue(name, name.length() > 0 && name.length() <= 8);
			for (char c : name.toCharArray()) {
				// InputName's TextFieldFilter
				assertTrue(name, Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c));
			}
		}
	}
}
