package com.sg.velviRel.core.util;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * One layer of the stage. It has no size, so a touch on its empty space passes through to the
 * layers below and then to the screen's gTouchDown.
 */
public class GLayerGroup extends Group {

	public GLayerGroup() {
		setTransform(false);
	}
}
