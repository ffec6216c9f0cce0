/*
 * Checks how GNumSprite lays out a number string from a strip of glyphs, for each of its nine
 * anchors. A recording batch keeps three values for each glyph drawn: the strip x of its region,
 * and the drawn x and y. The test compares these with positions worked out from 10 px glyphs and a
 * spacing of -2.
 */
package com.sg.velviRel.core.exSprite;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.FloatArray;
import com.sg.velviRel.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GNumSpriteTest {
	/** Keeps the strip x and the place of each glyph drawn. */
	static class Recorder extends SpriteBatch {
		/**
		 * Three floats per glyph (region x, draw x, draw y), so four glyphs give 12.
		 */
		FloatArray drawn = new FloatArray();

		@Override
		public void draw(TextureRegion r, float x, float y, float originX, float originY, float w, float h, float scaleX,
				float scaleY, float rotation) {
			drawn.add(r.getRegionX());
			drawn.add(x);
			drawn.add(y);
		}
	}

	@Test
	public void numberIsLaidOutAtEachAnchor() {
		TestApp.start(new ApplicationAdapter() {
		});
		// 12 glyphs 10 x 16: 0-9, then "/" and ":"
		TextureRegion strip = new TextureRegion(new Texture(new Pixmap(120, 16, Pixmap.Format.RGBA8888)));
		strip.flip(false, true);
		Recorder batch = new Recorder();
		// The strip x expected for each char: '1' at 10 and '2' at 20; '/' is the first extra
		// char, so it is glyph 10 at 100; '3' is at 30.
		float[] glyphX = { 10, 20, 100, 30 }; // "12/3"
		for (int anchor = 0; anchor < 9; anchor++) {
			GNumSprite num = new GNumSprite(strip, 0, "/:", -2, anchor);
			num.setNum("12/3");
			// Four 10 px glyphs with three gaps of -2 give 40 - 6 = 34.
			assertEquals(4 * 10 - 3 * 2, num.getWidth(), 0);
			assertEquals(16, num.getHeight(), 0);
			num.setPosition(100, 200);
			batch.drawn.clear();
			num.draw(batch, 1);
			// the position is the point 3*h+v of the text box
			float left = 100 - anchor / 3 * 34 / 2f, top = 200 - anchor % 3 * 16 / 2f;
			assertEquals(12, batch.drawn.size);
			for (int i = 0; i < 4; i++) {
				assertEquals("glyph of char " + i, glyphX[i], batch.drawn.get(3 * i), 0.01f);
				// Each glyph starts 10 - 2 = 8 px after the one before it, measured from the box's
				// left edge.
				assertEquals("anchor " + anchor + " x of char " + i, left + i * 8, batch.drawn.get(3 * i + 1), 0.01f);
				assertEquals("anchor " + anchor + " y of char " + i, top, batch.drawn.get(3 * i + 2), 0.01f);
			}
		}
	}
}
