/*
 * Checks that pressing back while the loading screen shows its name-creation panel opens no dialog
 * and leaves that panel on screen.
 */
package com.sg.bellerix.egame;

import static org.junit.Assert.assertEquals;

import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.Loading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackPausedTest {

	@Test
	public void backDoesNothingWhileTheNameInputPausesIt() {
		Player p = Player.start();
		p.untilScreen(Loading.class);
		p.see("loading/chuangjian.png");
		// Two seconds of running before back lets the screen settle, so the press is tested on the
		// settled panel.
		p.device.run(2);
		p.device.back();
		p.device.run(1);
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		p.see("loading/chuangjian.png");
	}
}
