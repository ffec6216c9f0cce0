package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GAssetsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 100, the boss: its music while it lasts, none of the level's music after it. */
@RunWith(RobolectricTestRunner.class)
public class BossLevelTest {

	@Test
	public void leavesNoMusicLoaded() {
		Player p = Player.startWithSave(() -> Levels.frontier(100));
		Levels.openPanel(p, 100);
		p.begin();
		assertTrue(GameRank.isBossRank);
		assertTrue(GAssetsManager.isLoaded("sound/bossbgm.ogg"));
		// quit before a move: back to the map at no cost
		p.device.back();
		p.tap("gameover");
		p.untilScreen(RankChoose.class);
		p.until("the level gone", () -> !GAssetsManager.isLoaded("sound/bossbgm.ogg"));
		assertFalse(GAssetsManager.isLoaded("sound/bgm3.ogg"));
		assertEquals(Global.life_max, Global.life);
	}
}
