package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules under lives and gold: regeneration and its catch-up, the free hour, spending. */
public class LifeRulesTest {

	@Before
	public void full() {
		Global.life = Global.life_max = 20;
		Global.isFreehour = false;
		Global.money = 0;
	}

	@Test
	public void onePointComesBackEveryFiveMinutesAndCatchesUp() {
		long now = Global.getTime();
		Global.life = 10;
		Global.timeStart = now - 720000;
		// 12 minutes: 2 points back, 3 minutes to the next
		assertEquals(180000, Global.time(300000), 1000);
		assertEquals(12, Global.life);
		assertEquals(now - 120000, Global.timeStart);
		// after hours away: full, and nothing more to count
		Global.timeStart = now - 7200000;
		assertEquals(-1, Global.time(300000));
		assertEquals(20, Global.life);
		assertEquals(-1, Global.time(300000));
	}

	@Test
	public void aPlayCostsFiveAndStartsTheClockOnlyFromFull() {
		long before = Global.getTime();
		Global.reduceLife();
		assertEquals(15, Global.life);
		assertTrue(Global.timeStart >= before);
		Global.timeStart = before - 60000;
		Global.reduceLife();
		assertEquals(10, Global.life);
		assertEquals(before - 60000, Global.timeStart);
	}

	@Test
	public void theFreeHourFillsLifeCostsNothingAndEnds() {
		Global.life = 3;
		Global.Free1Hour();
		assertTrue(Global.isFreehour);
		assertEquals(20, Global.life);
		assertEquals(3600000, Global.Free2HourTime(), 1000);
		Global.reduceLife();
		assertEquals(20, Global.life);
		// an hour and a minute later it is over
		Global.lifeTime -= 3660000;
		assertTrue(Global.Free2HourTime() < 0);
		assertFalse(Global.isFreehour);
		Global.Free2Hour();
		assertEquals(7200000, Global.Free2HourTime(), 1000);
		// two hours more won while they run
		Global.Free2Hour();
		assertEquals(14400000, Global.Free2HourTime(), 1000);
	}

	@Test
	public void theExtraLifeNeverLowersTheCap() {
		Global.getItem(Global.ITEM_EXTRALIFE, 1);
		assertEquals(20, Global.life_max);
	}

	@Test
	public void goldIsSpentOnlyWhenThereIsEnough() {
		Global.money = 15;
		assertFalse(Global.changeMoney(-20));
		assertEquals(15, Global.money);
		assertTrue(Global.changeMoney(-15));
		assertEquals(0, Global.money);
		assertTrue(Global.changeMoney(6));
		assertEquals(6, Global.money);
	}
}
