package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.net.RankingUp;
import com.sg.velviRel.gameLogic.ui.StartUI;
import com.sg.velviRel.gameLogic.ui.VictoryUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 125, the frontier: its task, one swap of its two striped gems, won; it unlocks item 6. */
@RunWith(RobolectricTestRunner.class)
public class VictoryTest {

	@Test
	public void winUnlockAndNext() {
		Player p = Player.startWithSave(() -> Levels.frontier(125));
		int next = Global.myRank + 1;
		Levels.openPanel(p, 125);
		p.begin();
		p.swap(new int[] { 2, 1, 2, 2 });
		p.until("the victory panel", 90, () -> p.has(GLayer.ui, VictoryUI.class));
		// the steps left went off as bonus; the score is saved and the next marker open
		assertEquals(0, GameRank.stepCount);
		assertEquals(GameRank.score, Global.scores[125]);
		assertEquals(next, Global.myRank);
		p.device.run(3);
		int stars = 0;
		for (Actor a : p.find("40")) {
			stars += a.getParent().getParent() instanceof VictoryUI ? 1 : 0;
		}
		assertEquals(3, stars);
		// level 125 unlocks item 6, with 3 of it
		p.see("item6a");
		assertEquals(1, Global.tools[6][1]);
		assertEquals(3, Global.tools[6][0]);
		p.tap("02a");
		// the new marker hides Replay; Next: the rank-up for the stars won, then the map opens the next level
		assertEquals(1, p.find("anniuzi1.png@0,90").size + p.find("anniuzi1.png@0,135").size);
		p.tap("anniuzi1.png@0,135");
		p.until("the rank-up", () -> p.has(GLayer.top, RankingUp.class));
		p.tap("01");
		p.untilScreen(RankChoose.class);
		p.until("the next level's start panel", () -> StartUI.isShow());
		assertEquals(126, RankChoose.curRank);
	}
}
