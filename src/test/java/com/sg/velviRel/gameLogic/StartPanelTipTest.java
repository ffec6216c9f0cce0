package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;

import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.ui.StartUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start panel's tip on a task (see StartPanelTest): at the frontier of level 127, on level 126's panel. */
@RunWith(RobolectricTestRunner.class)
public class StartPanelTipTest {

	@Test
	public void taskTipToldAgainAlone() {
		Player p = Player.startWithSave(() -> Levels.frontier(127));
		Levels.openPanel(p, 126);
		p.tap("dialog.png");
		p.until("the tip dismissed", () -> p.find("dialog.png").size == 0);
		p.tap("29");
		p.until("the panel closed", () -> !StartUI.isShow());
		// told once more, alone
		Levels.tapMarker(p, 126);
		p.see("dialog.png");
		assertEquals(1, p.find("dialog.png").size);
	}
}
