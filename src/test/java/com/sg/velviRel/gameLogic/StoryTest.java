package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;

import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.define.CustomVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map at level 21 starts its story: two scenes, each taken on by a tap once it has shown. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	@Test
	public void theStoryIsToldOnce() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> {
			Global.myRank = 21;
			Global.scores[20] = 999999;
			Global.isYiFen = true;
			Global.startGameTime = now;
		});
		p.toMap();
		p.see("tv/w0.png");
		p.see("tv/board.png");
		// a tap counts only once the scene has shown for 2 s
		p.device.tap(240, 600);
		p.device.run(0.5f);
		assertEquals(0, p.find("tv/w1.png").size);
		p.device.run(2);
		p.device.tap(240, 600);
		p.see("tv/w1.png");
		p.device.run(2);
		p.device.tap(240, 600);
		p.until("the story told", () -> p.find("tv/board.png").size == 0);
		assertEquals(1, CustomVar.vars[5]);
		// then the day's gift under it, and the map
		p.tap("xxx");
		p.until("the map at rest", () -> p.find("gift/chaozhi.png").size == 0 && !RankChoose.me.isRun());
	}
}
