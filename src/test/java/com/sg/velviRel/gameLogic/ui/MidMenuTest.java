package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sg.velviRel.GMain;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MidMenuTest {

	@Test
	public void pauseMenuInALevel() {
		Player p = Player.startWithSave(() -> Global.myRank = 30);
		p.toLevel();
		// the pause button fans out sound (58), music (59), help (60) and quit (61)
		p.tap("22");
		p.tap("58");
		p.see("63");
		assertFalse(Global.isSoundOpen);
		p.tap("59");
		p.see("62");
		assertFalse(Global.isMusicOpen);
		p.tap("60");
		p.until("help", () -> p.has(GLayer.ui, HelpGroup.class));
		// back closes help, then the menu
		p.device.back();
		p.until("help closed", () -> !p.has(GLayer.ui, HelpGroup.class));
		p.device.back();
		p.until("the menu closed", () -> p.find("61").size == 0);
		// quit opens the exit dialog, which pauses the level
		p.tap("22");
		p.tap("61");
		p.until("the exit dialog", () -> GMain.gameExitGroup != null && GMain.gameExitGroup.hasParent());
		assertTrue(GameRank.isPaused);

		// the shared menu: none yet, nothing to take off; shown, a second pause button; taken off
		int n = p.find("22").size;
		MidMenu.remove();
		MidMenu.show();
		assertEquals(n + 1, p.find("22").size);
		MidMenu.remove();
		assertEquals(n, p.find("22").size);
	}
}
