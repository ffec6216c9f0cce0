package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GlobalLifeTest {

	@Test
	public void aLostLevelCostsFiveLivesButNoneInAFreeHour() {
		Global.life = Global.life_max = 20;
		Global.timeStart = 0;
		// the first loss from full starts the regeneration clock, later ones leave it running
		Global.reduceLife();
		assertEquals(15, Global.life);
		long start = Global.timeStart;
		assertTrue(start > 0);
		Global.timeStart = start - 1000;
		Global.reduceLife();
		assertEquals(10, Global.life);
		assertEquals(start - 1000, Global.timeStart);

		// a free hour fills life and takes none
		Global.Free1Hour();
		assertTrue(Global.isFreehour);
		assertEquals(20, Global.life);
		Global.reduceLife();
		assertEquals(20, Global.life);
		long left = Global.Free2HourTime();
		assertTrue(left > 0 && left <= 60 * 60 * 1000);

		// once the hour has passed, a loss costs five again
		Global.lifeTime -= 60 * 60 * 1000 + 1;
		assertTrue(Global.Free2HourTime() < 0);
		assertFalse(Global.isFreehour);
		Global.reduceLife();
		assertEquals(15, Global.life);
	}
}
