package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The free hour on the map: the life bubble shows the infinite mark and the time left. */
@RunWith(RobolectricTestRunner.class)
public class FreeHourTest {

	@Test
	public void theLifeBubbleCountsTheFreeHourDown() {
		final long now = System.currentTimeMillis();
		// a free hour won 10 minutes ago
		Player p = Player.startWithSave(() -> {
			Global.myRank = 12;
			Global.isYiFen = true;
			Global.startGameTime = now;
			Global.isFreehour = true;
			Global.lifeTime = now - 600000;
		});
		p.toMap();
		p.tap("xxx");
		p.see("wuxian");
		assertTrue(Global.isFreehour);
		long left = now + 3000000 - System.currentTimeMillis();
		assertEquals(left / 1000, LivesTest.seconds(LivesTest.shown(MainUI.lifeGroup, "free2Hour")), 2);
	}
}
