package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.sg.velviRel.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The daily sign-in: a gift day's items, make-up days for 10 gold while days are missed, once a day. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

	@Test
	public void signInOnceADayAndMakeUpMissedDays() {
		final Calendar c = Calendar.getInstance();
		// there are 30 days to sign: the 31st has none
		assumeTrue(c.get(Calendar.DAY_OF_MONTH) < 31);
		// the first start of the day; installed 5 days ago this month, two days signed
		Player p = Player.startWithSave(() -> {
			Global.myRank = 12;
			Global.isYiFen = true;
			Global.money = 15;
			Receive.dayCount = 1;
			Global.firstInstall = new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 5,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH) };
		});
		p.toMap();
		// the third day is a gift: a hammer, then the timed offer and the rabbit's hint
		p.tap("qiand");
		p.until("the gift", 10, () -> Global.tools[7][0] == 1);
		p.see("gift/xianshi.png");
		assertEquals(15, Global.money);
		p.tap("xxx");
		p.tap("teach/38.png");
		// two missed plain days made up: 10 gold each, 6 gold back
		makeUp(p, 11, 3);
		makeUp(p, 7, 4);
		// too little gold: the 15-yuan pack is asked, unpaid
		int asked = Player.payments().size();
		p.tap("buq");
		p.device.run(0.5f);
		assertEquals("5166148 15元闯关神器包: unpaid", Player.payments().get(asked));
		assertEquals(4, Receive.dayCount);
		assertEquals(7, Global.money);

		// closed, then the day's gift offer; opened again from the menu: signed for today
		p.tap("29");
		p.tap("xxx");
		p.tap("mainbtn021");
		p.see("buq");
		assertEquals(0, p.find("qiand").size);
	}

	private static void makeUp(Player p, int money, int days) {
		p.tap("buq");
		p.until("the day made up", 5, () -> Global.money == money && !Util.isExit());
		assertEquals(days, Receive.dayCount);
	}
}
