package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Loading;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The title's bulletin (three pages, its gift buttons, close), help (three pages) and about. */
@RunWith(RobolectricTestRunner.class)
public class TitlePanelsTest {

	@Test
	public void bulletinHelpAndAbout() {
		Player p = Player.startWithSave(() -> Global.myRank = 3);
		p.untilScreen(Loading.class);
		Actor pages = p.see("loading/gonggaoneirong1.png").getParent().getParent();
		Actor gift = p.find("lijilq").first();
		// page 1: its gift is the 20-yuan RX pack
		page(p, pages, 0);
		p.tap(gift);
		p.see("gift/renxing.png");
		p.tap("xxx");
		p.until("the gift closed", () -> p.find("gift/renxing.png").size == 0);
		// the arrows: page 2 has no gift, page 3's is the 20-yuan CZ pack
		p.tap(arrow(p, true));
		page(p, pages, 1);
		assertFalse(gift.isVisible());
		p.tap(arrow(p, true));
		page(p, pages, 2);
		assertEquals(1, p.find("loading/ggjt.png").size);
		p.tap(gift);
		p.see("gift/chaozhi.png");
		p.tap("xxx");
		p.until("the gift closed", () -> p.find("gift/chaozhi.png").size == 0);
		// "got it" goes round to the first page, a swipe to the next
		p.tap("loading/zdl.png");
		page(p, pages, 0);
		p.device.drag(300, 400, 150, 400);
		page(p, pages, 1);
		p.tap(arrow(p, false));
		page(p, pages, 0);
		// closed: the title's Start comes
		p.tap("xxx");
		p.see("start");
		assertEquals(0, p.find("loading/ggl.png").size);

		// help: three pages by swipe, the dot follows
		p.tap("46");
		p.tap("60");
		Actor dot = p.see("dian1");
		Actor helpPages = p.see("help002").getParent().getParent();
		assertEquals(215, dot.getX(), 0);
		p.until("help in", () -> dot.getParent().getActions().size == 0);
		p.device.drag(350, 450, 150, 450);
		p.until("the second page", () -> helpPages.getX() == -380 && dot.getX() == 241);
		p.device.drag(350, 450, 150, 450);
		p.until("the third page", () -> helpPages.getX() == -760 && dot.getX() == 267);
		p.device.drag(350, 450, 150, 450);
		p.until("still the third", () -> helpPages.getX() == -760 && dot.getX() == 267);
		p.device.drag(150, 450, 350, 450);
		p.until("the second again", () -> helpPages.getX() == -380 && dot.getX() == 241);
		p.tap("30");
		p.until("help closed", () -> p.find("help002").size == 0);

		// about: the game's text
		p.tap("46");
		p.tap("66");
		Actor title = p.see("78");
		String text = Device.textOf(title.getParent().getChildren().peek());
		assertTrue(text, text.endsWith("version:1.0"));
		p.tap("30");
		p.until("about closed", () -> p.find("78").size == 0);
	}

	/** The bulletin shows that page, once its strip has slid there. */
	private static void page(Player p, Actor pages, int index) {
		p.until("page " + index, () -> pages.getX() == -289 * index && pages.getActions().size == 0);
	}

	/** The bulletin's right or left arrow. */
	private static Actor arrow(Player p, boolean right) {
		for (Actor a : p.find("loading/ggjt.png")) {
			if ((a.getScaleX() > 0) == right) {
				return a;
			}
		}
		throw new AssertionError("no arrow that way");
	}
}
