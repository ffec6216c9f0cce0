/*
 * Draws a character sequence with a BitmapFont as a scene2d actor, tinted by the actor's color
 * with alpha multiplied by the parent alpha. Before each draw the stored scale is pushed into the
 * font, and afterwards the font is set back to scale 1 so other code drawing with the same font
 * sees it unscaled. TextFont wraps one TextActor in a Group and forwards text, font, alignment and
 * bounds calls to it.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TextActor extends Actor {
	private CharSequence text = "";
	/**
	 * The libGDX built-in font, created with the flip flag set.
	 */
	private BitmapFont font = new BitmapFont(true);
	private boolean isMultiLine = true;
	/**
	 * Kept apart from the actor's scaleX/scaleY so draw can apply it to the font itself.
	 */
	private float scale = 1;
	/**
	 * Null unless given by the four-argument constructor or setAlignment; the three-argument
	 * constructor passes LEFT.
	 */
	private HAlignment alignment;

	public TextActor() {
	}

	/**
	 * A null font keeps the default font.
	 */
	TextActor(BitmapFont font) {
		if (font != null) {
			this.font = font;
		}
	}

	public TextActor(BitmapFont font, CharSequence text, boolean isMultiLine, HAlignment alignment) {
		this.font = font;
		this.text = text;
		this.isMultiLine = isMultiLine;
		this.alignment = alignment;
	}

	public TextActor(BitmapFont font, CharSequence text, boolean isMultiLine) {
		this(font, text, isMultiLine, HAlignment.LEFT);
	}

	public BitmapFont getFont() {
		return font;
	}

	public void setFont(BitmapFont font) {
		if (font != null) {
			this.font = font;
		}
	}

	/**
	 * Keeps the current object when the contents match character by character, so a StringBuilder
	 * holding "abc" does not replace an existing "abc".
	 */
	public void setText(CharSequence text) {
		if (!textEquals(text)) {
			this.text = text;
		}
	}

	/**
	 * Concatenation always turns the stored text into a new String, even if a mutable sequence was
	 * stored before.
	 */
	public void addText(String text) {
		this.text = this.text + text;
	}

	/**
	 * Checks length first, then each character; any mismatch returns false.
	 */
	private boolean textEquals(CharSequence other) {
		boolean equal = false;
		int length = this.text.length();

		if (length == other.length()) {
			for (int i = 0; i < length; i++) {
				if (text.charAt(i) != other.charAt(i)) {
					return equal;
				}
			}

			return true;
		}

		return equal;
	}

	public void setMultiLine(boolean isMultiLine) {
		this.isMultiLine = isMultiLine;
	}

	public void setAlignment(HAlignment alignment) {
		this.alignment = alignment;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color color = getColor();
		font.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		font.setScale(scale);

		if (isMultiLine) {
			// Alignment width 0 means each line is aligned about x itself rather than inside a
			// box.
			font.drawMultiLine(batch, text, getX(), getY(), 0f, alignment);
		} else {
			if (alignment == HAlignment.CENTER) {
				// Centres the text on x + originX; with x 100, originX 0 and a bounds width of 60
				// the text starts at 70.
				font.draw(batch, text, getX() + getOriginX() - this.getTextBounds().width / 2, getY());
			} else {
				font.draw(batch, text, getX(), getY());
			}
		}
		font.setScale(1.0f);
	}

	public TextBounds getTextBounds() {
		// Measured with the font's current scale, which draw leaves at 1.
		return this.font.getMultiLineBounds(this.text);
	}

	@Override
	public void setScale(float scale) {
		// Also passed to the Actor so scaleX and scaleY match the font scale.
		this.scale = scale;
		super.setScale(scale);
	}

	public static class TextFont extends Group {
		private TextActor textActor;

		public TextFont() {
			textActor = new TextActor();
			addActor(textActor);
		}

		public TextFont(TextActor textActor) {
			this.textActor = textActor;
			addActor(this.textActor);
		}

		public TextFont(BitmapFont font, CharSequence text, boolean isMultiLine) {
			textActor = new TextActor(font, text, isMultiLine);
			addActor(textActor);
		}

		public TextFont(BitmapFont font, CharSequence text, boolean isMultiLine, HAlignment alignment) {
			textActor = new TextActor(font, text, isMultiLine, alignment);
			addActor(textActor);
		}

		public TextBounds getTextBounds() {
			return textActor.getTextBounds();
		}

		public void setMultiLine(boolean isMultiLine) {
			textActor.setMultiLine(isMultiLine);
		}

		public void setAlignment(HAlignment alignment) {
			textActor.setAlignment(alignment);
		}

		public void setText(CharSequence text) {
			textActor.setText(text);
		}

		public void addText(String text) {
			textActor.addText(text);
		}

		/**
		 * Adds a further child to the group; the forwarding target stays the same.
		 */
		public void addText(TextActor textActor) {
			if (textActor != null) {
				addActor(textActor);
			}
		}

		/**
		 * Only swaps the forwarding target; the new actor is not added as a child here.
		 */
		public void setText(TextActor textActor) {
			if (textActor != null) {
				this.textActor = textActor;
			}
		}

		public TextActor getTextActor() {
			return textActor;
		}

		public BitmapFont getFont() {
			return textActor.getFont();
		}

		public void setFont(BitmapFont font) {
			textActor.setFont(font);
		}

	}
}
