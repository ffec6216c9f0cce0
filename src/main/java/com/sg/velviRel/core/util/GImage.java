package com.sg.velviRel.core.util;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** An image of the region's size. */
public class GImage extends Image {

	public GImage(TextureRegion region) {
		super(region);
	}
}
