package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.Global;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The day's first spend opens the lottery: the tapped box wins, the others show theirs; get all asks billing. */
@RunWith(RobolectricTestRunner.class)
public class FirstLotteryTest {

	@Test
	public void theTappedBoxWinsItsPrizeOnly() {
		Player p = Player.startWithSave(FirstLotteryTest::lowOnLives);
		FirstLottery lottery = open(p);
		// the prizes shown: three of gold (666, 68, 28) and two hours of free life, one each box
		assertEquals(3, count(lottery, "region 14"));
		assertEquals(1, count(lottery, "region j2h"));

		int asked = Player.payments().size();
		p.tap("huodequanbu");
		p.device.run(0.5f);
		assertEquals("5166151 20元天下我有包: unpaid", Player.payments().get(asked));
		assertEquals(80, Global.money);

		int won = lottery.dianji;
		p.tap("30");
		p.until("the lottery closed", () -> !p.has(GLayer.top, FirstLottery.class));
		// 1: 68 gold, 2: two free hours, 3: 28 gold; never 666
		assertEquals(80 + (won == 1 ? 68 : won == 3 ? 28 : 0), Global.money);
		assertEquals(won == 2, Global.isFreehour);
		assertEquals(20, Global.life);
	}

	static void lowOnLives() {
		long now = System.currentTimeMillis();
		Global.myRank = 12;
		Global.isYiFen = true;
		Global.startGameTime = now;
		Global.life = 2;
		Global.timeStart = now;
		Global.money = 100;
	}

	/** From the map: lives bought with 20 gold, the day's first spend; a box tapped: the prizes shown. */
	static FirstLottery open(Player p) {
		p.toMap();
		p.tap("xxx");
		p.tap("13");
		p.tap("life/goumaishengming.png");
		p.tap("lijigoumai");
		p.until("the lottery", 10, () -> p.has(GLayer.top, FirstLottery.class));
		FirstLottery lottery = null;
		for (Actor a : GStage.getLayer(GLayer.top).getChildren()) {
			if (a instanceof FirstLottery) {
				lottery = (FirstLottery) a;
			}
		}
		p.tap("bxb");
		p.see("30");
		return lottery;
	}

	/** The actors in the group drawing the region. */
	private static int count(Group group, String region) {
		int n = 0;
		for (Actor a : group.getChildren()) {
			n += region.equals(Device.regionOf(a)) ? 1 : 0;
			n += a instanceof Group ? count((Group) a, region) : 0;
		}
		return n;
	}
}
