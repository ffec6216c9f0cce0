package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.Player;

/** The level map's markers, for the tests that tap them. */
public class Markers {

	/** Once the map rests, taps the middle of a marker; the map draws its content moved by its cut. */
	public static void tap(Player p, int i) {
		RankChoose map = RankChoose.me;
		p.until("the map at rest", () -> map.state == RankChoose.MapState.stop && !map.isRun());
		Actor point = map.points.get(i);
		Vector2 v = map.map.localToStageCoordinates(new Vector2(point.getX() + point.getWidth() / 2,
				point.getY() + point.getHeight() / 2 + map.map.offY));
		p.device.tap(v.x, v.y);
	}
}
