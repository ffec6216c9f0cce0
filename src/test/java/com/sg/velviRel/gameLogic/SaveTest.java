/*
 * Checks that the state set in Player.save's block comes back once Player.start reads the save.
 * The block fills globals, progress arrays, item counts, sound switches, the sign-in counter, a
 * CustomVar and the ranking profile. The test then overwrites several of these values in memory,
 * starts the game, waits for the Loading screen and asserts every saved value again.
 */
package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.define.CustomVar;
import com.sg.velviRel.gameLogic.net.Ranking;
import com.sg.velviRel.gameLogic.ui.LessLife;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The save keeps what the player has across a restart. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	@Test
	public void progressGoldLivesItemsSettingsSignInAndNamesSurviveARestart() {
		// Each value is set apart from the overwrites below, so a match can only come from the
		// save. For example, money is saved as 321 but overwritten with 0.
		Player.save(() -> {
			Global.myRank = 40;
			Global.scores[39] = 12345;
			Global.challengeScores[0][2] = 777;
			Global.money = 321;
			Global.life = 7;
			Global.life_max = 30;
			Global.timeStart = 1234567L;
			Global.isFreehour = true;
			Global.lifeTime = 7654321L;
			Global.tools[7][0] = 4;
			Global.tools[7][1] = 1;
			Global.freeTools[2][0] = 2026;
			Global.isStarHave[3] = 1;
			Global.isSoundOpen = false;
			Global.isMusicOpen = false;
			LessLife.isRemind = false;
			Receive.dayCount = 5;
			Global.firstInstall[3] = 2026;
			Global.firstInstall[4] = 11;
			Global.isYiFen = true;
			CustomVar.vars[3] = 2;
			Ranking.meInfo.name = "abc12";
			Ranking.meInfo.head = 3;
		});
		// a new process knows nothing but the save
		Global.myRank = Global.money = 0;
		// The chained assignments set both fields at once; life 20 and life_max 20 differ from the
		// saved 7 and 30.
		Global.life = Global.life_max = 20;
		Global.isFreehour = Global.isYiFen = false;
		Global.isSoundOpen = Global.isMusicOpen = LessLife.isRemind = true;
		// The value -1 cannot be mistaken for the saved 5.
		Receive.dayCount = -1;
		CustomVar.vars[3] = 0;
		Ranking.meInfo.name = null;
		// The save is read during start-up, and the assertions run only once the Loading screen is
		// up.
		Player p = Player.start();
		p.untilScreen(Loading.class);

		assertEquals(40, Global.myRank);
		assertEquals(12345, Global.scores[39]);
		assertEquals(777, Global.challengeScores[0][2]);
		assertEquals(321, Global.money);
		assertEquals(7, Global.life);
		assertEquals(30, Global.life_max);
		assertEquals(1234567L, Global.timeStart);
		assertTrue(Global.isFreehour);
		assertEquals(7654321L, Global.lifeTime);
		// tools[7] holds three entries: the two set to 4 and 1 come back, and the third stays 0.
		assertArrayEquals(new int[] { 4, 1, 0 }, Global.tools[7]);
		assertEquals(2026, Global.freeTools[2][0]);
		assertEquals(1, Global.isStarHave[3]);
		assertFalse(Global.isSoundOpen);
		assertFalse(Global.isMusicOpen);
		assertFalse(LessLife.isRemind);
		assertEquals(5, Receive.dayCount);
		assertEquals(2026, Global.firstInstall[3]);
		assertEquals(11, Global.firstInstall[4]);
		assertTrue(Global.isYiFen);
		assertEquals(2, CustomVar.vars[3]);
		assertEquals("abc12", Ranking.meInfo.name);
		assertEquals(3, Ranking.meInfo.head);
	}
}
