/*
 * Declares three float getters, getLx, getLy and getLz, for implementers to supply.
 */
package com.sg.velviRel.gameLogic.base;

public interface Localizable {
	float getLx();

	float getLy();

	float getLz();
}
