/*
 * Starts the game over a save holding a rank and a ranking name, checks that the Loading screen
 * reads both back without showing the name input, then goes on to the map.
 */
package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.net.InputName;
import com.sg.velviRel.gameLogic.net.Ranking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecondStartTest {

	@Test
	public void readsTheSaveAndSkipsTheNameInput() {
		Player.save(() -> {
			Global.myRank = 3;
			Ranking.meInfo.name = "abc12";
		});
		// a new process knows nothing but the save
		Global.myRank = 0;
		Ranking.meInfo.name = null;
		Player p = Player.start();
		p.untilScreen(Loading.class);
		p.see("xxx");
		// With a saved name, GLayer.top holds no InputName.
		assertFalse(p.has(GLayer.top, InputName.class));
		assertEquals(3, Global.myRank);
		assertEquals("abc12", Ranking.meInfo.name);
		p.toMap();
	}
}
