package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.ui.ChallengeVictoryUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A challenge's last stage won: the stages show it done, and the cloud lifts off the next levels. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeLastStageTest {
	private static final int[] RANKS = { 202, 203, 204 };

	@Test
	public void theLastStageWonLiftsTheCloud() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> {
			Global.myRank = 36;
			Global.isYiFen = true;
			Global.startGameTime = now;
			Global.challengeScores[0][0] = 1500;
			Global.challengeScores[0][1] = 1500;
			Global.startTime = now - 25 * 3600 * 1000L;
		});
		p.openChallengeStage();
		p.begin();
		assertEquals(204, RankChoose.curRank);
		// a timed stage: play to its target, then wait for its clock (time candies add to it)
		p.play("the target reached", 60, () -> GameRank.score >= 2000);
		p.until("the last stage won", 150, () -> p.has(GLayer.ui, ChallengeVictoryUI.class));
		assertEquals(3, Global.getCount(36, RANKS));
		assertEquals(37, Global.myRank);
		assertEquals(now - 25 * 3600 * 1000L, Global.startTime);

		// next: the stages all done, then the cloud lifts
		p.tap("141.png@0,64");
		p.untilScreen(RankChoose.class);
		p.see("tiaozhan2");
		RankChoose map = RankChoose.me;
		float cut = map.map.getHeight();
		p.tap("141.png@0,64");
		p.until("the cloud lifted", () -> map.map.getHeight() > cut);
		assertEquals(map.points.get(52).getY() - 50, map.yunLock.getY(), 0);
	}
}
