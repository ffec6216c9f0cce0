package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.ui.MainUI;
import com.sg.velviRel.gameLogic.ui.StartUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstInstallReachesLevelOne() {
		Player p = Player.start();
		p.untilScreen(LogoScreen.class);
		p.untilScreen(Loading.class);
		// the name input, then the bulletin, then Start plays the film and opens the map
		p.tap("loading/chuangjian.png");
		p.tap("xxx");
		p.tap("start");
		p.untilScreen(RankChoose.class);
		assertTrue(Gdx.files.local("sg_game_sc_0").exists());
		p.until("the map's menu", () -> p.has(GLayer.ui, MainUI.class));
		// the day's sign-in, then the tutorial's circle on level 1 opens its start panel
		p.tap("29");
		p.until("the sign-in closed, the circle on level 1", () -> !p.has(GLayer.top, Receive.class)
				&& Tutorial.hand != null && Tutorial.hand.hasParent() && Tutorial.hand.isVisible());
		p.device.tap(Tutorial.hand.getX(), Tutorial.hand.getY() - 5);
		p.until("level 1's start panel", () -> p.has(GLayer.top, StartUI.class));
		assertEquals(1, RankChoose.curRank);
	}
}
