package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.Mask;
import com.sg.velviRel.gameLogic.base.NinePatchActor;
import com.sg.velviRel.gameLogic.define.CustomVar;
import com.sg.velviRel.gameLogic.ui.StartUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fresh save: the map's circle opens level 1, whose tutorial shows the one swap to make. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	@Test
	public void theMapLeadsToLevelOneWhoseTutorialForcesTheFirstSwap() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> Global.startGameTime = now);
		p.toMap();
		// level 1's target out of reach, so that no lucky chain ends it
		Data.getRankData(1).task[0][1] = 1000000;
		p.until("the circle on level 1", () -> Tutorial.hand != null && Tutorial.hand.hasParent() && Tutorial.hand.isVisible());
		p.device.tap(Tutorial.hand.getX(), Tutorial.hand.getY() - 5);
		p.until("level 1's start panel", () -> p.has(GLayer.top, StartUI.class));
		assertEquals(1, RankChoose.curRank);
		p.tap("anniuzi1.png@0,180");
		p.untilScreen(GameRank.class);
		// no goal panel: the bubble (read the right way round), the mask over all but the cells to swap, the skip
		Actor bubble = p.see("dialog.png");
		assertEquals(1, bubble.getParent().getScaleX(), 0);
		// at rest where the script puts it, 20 from the left
		p.until("the bubble at rest", () -> bubble.getParent().getParent().getActions().size == 0);
		assertEquals(20, bubble.localToStageCoordinates(new Vector2()).x, 0);
		p.see("teach/pass.png");
		p.until("the mask", () -> p.has(GLayer.ui, Mask.class) && GameMap.isCtrl() && !GameRank.isPaused);
		// a swap elsewhere is not taken
		p.swap(new int[] { 0, 0, 0, 1 });
		p.device.run(1);
		assertEquals(20, GameRank.stepCount);
		// the one shown: the bubble and the mask go, the info comes, a tap closes it
		p.swap(new int[] { 3, 5, 4, 5 });
		p.until("the bubble gone", () -> p.find("dialog.png").size == 0 && !p.has(GLayer.ui, Mask.class));
		assertEquals(19, GameRank.stepCount);
		p.until("the info", () -> info(GStage.getLayer(GLayer.ui)) != null);
		assertEquals(0, CustomVar.vars[0]);
		p.tap(info(GStage.getLayer(GLayer.ui)));
		// the info takes taps anywhere until it has slid out
		p.until("the tutorial done", () -> CustomVar.vars[0] == 1 && p.find("teach/pass.png").size == 0
				&& info(GStage.getLayer(GLayer.ui)) == null && GameMap.isCtrl() && !GameRank.isPaused);
		// the board is the player's
		p.move();
		p.until("the step taken", () -> GameRank.stepCount == 18);
	}

	/** The tutorial's info box on the layer, if it shows one. */
	private static Actor info(Group group) {
		for (Actor a : group.getChildren()) {
			Actor info = a instanceof NinePatchActor ? a : a instanceof Group ? info((Group) a) : null;
			if (info != null) {
				return info;
			}
		}
		return null;
	}
}
