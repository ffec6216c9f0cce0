package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back key closes the lottery's prizes as the close button does (see FirstLotteryTest): the tapped box's prize is won. */
@RunWith(RobolectricTestRunner.class)
public class FirstLotteryBackTest {

	@Test
	public void backTakesThePrizeAsCloseDoes() {
		Player p = Player.startWithSave(FirstLotteryTest::lowOnLives);
		int won = FirstLotteryTest.open(p).dianji;
		p.device.back();
		p.until("the lottery closed", () -> !p.has(GLayer.top, FirstLottery.class));
		assertEquals(80 + (won == 1 ? 68 : won == 3 ? 28 : 0), Global.money);
		assertEquals(won == 2, Global.isFreehour);
	}
}
