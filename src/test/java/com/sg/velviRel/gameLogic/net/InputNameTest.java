package com.sg.velviRel.gameLogic.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Loading;
import com.sg.velviRel.gameLogic.RankChoose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The name asked for on the first install: a random one, or one typed of up to 8 letters or digits. */
@RunWith(RobolectricTestRunner.class)
public class InputNameTest {

	@Test
	public void theNameTypedIsKeptBySave() {
		Player p = Player.start();
		p.untilScreen(Loading.class);
		TextField field = (TextField) p.see("loading/zhucekuang.png").getParent().getChildren().get(1);
		String offered = field.getText();
		assertTrue(offered, offered.matches("[A-Za-z]+[0-9]+"));
		p.tap("loading/suijimingzi.png");
		assertNotEquals(offered, field.getText());
		assertTrue(field.getText().matches("[A-Za-z]+[0-9]+"));
		// typed over the offer: only letters and digits, no more than 8
		p.tap(field);
		p.device.type("\b\b\b\b\b\b\b\b\bAb_1 Cde23456");
		assertEquals("Ab1Cde23", field.getText());
		p.tap("loading/chuangjian.png");
		p.see("loading/ggl.png");
		assertEquals("Ab1Cde23", Ranking.meInfo.name);

		// on to the map, the film skipped: the save has the name
		p.tap("xxx");
		p.tap("start");
		p.tap("loading/tgbutton.png");
		p.untilScreen(RankChoose.class);
		Ranking.meInfo.name = null;
		Global.saveRead();
		assertEquals("Ab1Cde23", Ranking.meInfo.name);
	}
}
