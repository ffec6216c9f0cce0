package com.sg.velviRel.core.exSprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Pool;

/**
 * Draws a number from a strip of equal glyphs: 0-9, then the extra characters in their order. A
 * space draws nothing but takes a glyph's place; other unknown characters are skipped. The
 * anchor 3*h+v (h: 0 left, 1 centre, 2 right; v: 0 top, 1 middle, 2 bottom) says which point of
 * the text the position is; scale and rotation turn around it.
 */
public class GNumSprite extends Actor implements Pool.Poolable {
	private static Pool<GNumSprite> pool = new Pool<GNumSprite>() {
		@Override
		protected GNumSprite newObject() {
			return new GNumSprite();
		}
	};

	private boolean pooled; // obtained by getNumSprite and not freed yet
	private TextureRegion[] glyphs;
	private String extra;
	private float glyphW, glyphH;
	private int spacing, anchor;
	private IntArray codes = new IntArray(); // glyph of each character shown, -1 a space

	private GNumSprite() {
	}

	public GNumSprite(TextureRegion strip, String text, String extra, int spacing, int anchor) {
		init(strip, text, extra, spacing, anchor);
	}

	public GNumSprite(TextureRegion strip, int num, String extra, int spacing, int anchor) {
		init(strip, String.valueOf(num), extra, spacing, anchor);
	}

	public GNumSprite(TextureRegion strip, int num, int spacing) {
		init(strip, String.valueOf(num), null, spacing, 0);
	}

	public GNumSprite(TextureRegion strip, int num, int spacing, byte anchor) {
		init(strip, String.valueOf(num), null, spacing, anchor);
	}

	public static GNumSprite getNumSprite(TextureRegion strip, String text, String extra, int spacing, byte anchor) {
		GNumSprite sprite = pool.obtain();
		sprite.pooled = true;
		sprite.init(strip, text, extra, spacing, anchor);
		return sprite;
	}

	public static GNumSprite getNumSprite(TextureRegion strip, int num, String extra, int spacing, byte anchor) {
		return getNumSprite(strip, String.valueOf(num), extra, spacing, anchor);
	}

	public static GNumSprite getNumSprite(TextureRegion strip, int num, int spacing, byte anchor) {
		return getNumSprite(strip, String.valueOf(num), null, spacing, anchor);
	}

	private void init(TextureRegion strip, String text, String extra, int spacing, int anchor) {
		this.extra = extra == null ? "" : extra;
		int n = 10 + this.extra.length();
		// the glyphs keep the strip's flip
		float du = (strip.getU2() - strip.getU()) / n;
		glyphs = new TextureRegion[n];
		for (int i = 0; i < n; i++) {
			glyphs[i] = new TextureRegion(strip);
			glyphs[i].setRegion(strip.getU() + du * i, strip.getV(), strip.getU() + du * (i + 1), strip.getV2());
		}
		glyphW = strip.getRegionWidth() / (float) n;
		glyphH = strip.getRegionHeight();
		this.spacing = spacing;
		this.anchor = anchor;
		setNum(text);
	}

	public void setNum(int num) {
		setNum(String.valueOf(num));
	}

	/** Lays the text out at once: the size is the text's. */
	public void setNum(String text) {
		codes.clear();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9')
				codes.add(c - '0');
			else if (c == ' ')
				codes.add(-1);
			else if (extra.indexOf(c) >= 0)
				codes.add(10 + extra.indexOf(c));
		}
		int n = codes.size;
		setSize(n == 0 ? 0 : n * glyphW + (n - 1) * spacing, glyphH);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		float left = getX() - anchor / 3 * getWidth() / 2;
		float top = getY() - anchor % 3 * getHeight() / 2;
		for (int i = 0; i < codes.size; i++) {
			float x = left + i * (glyphW + spacing);
			if (codes.get(i) >= 0)
				batch.draw(glyphs[codes.get(i)], x, top, getX() - x, getY() - top, glyphW, glyphH, getScaleX(),
						getScaleY(), getRotation());
		}
	}

	/** Detaches the sprite; one from getNumSprite goes back to the pool. */
	public void free() {
		if (pooled) {
			pooled = false;
			pool.free(this);
		} else {
			remove();
			clearActions();
		}
	}

	@Override
	public void reset() {
		remove();
		clear();
		setPosition(0, 0);
		setScale(1);
		setRotation(0);
		setColor(Color.WHITE);
		setVisible(true);
	}
}
