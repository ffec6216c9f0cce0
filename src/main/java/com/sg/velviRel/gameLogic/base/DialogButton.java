/*
 * A drawn on/off slider: a background region with a knob region shifted right by sx, which is 50
 * when on and -2 when off. A tap toggles the state. A drag moves the knob within that range, and
 * on release the knob snaps to the nearer end. Each settled change is reported through the
 * optional DialogListen. setNotice sets the state from code and also fires the listener.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * 窗体按钮移动开关按钮
 */
public class DialogButton extends Actor
{
	private boolean isNotice;
	private TextureRegion bgRegion;
	private TextureRegion showRegion;
	/**
	 * The knob's x offset from the actor's left edge, in pixels; it starts at the on position.
	 */
	private float sx = 50;

	public DialogButton()
	{
		isNotice = true;
		addListener(new ActorGestureListener() {
			private boolean isPan;
			private float mx;

			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				isPan = false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// A tap toggles the state. After a drag, the knob snaps by its last offset: above
				// 25 (half of 50) means on, otherwise off, so a knob dragged to 30 snaps to 50.
				if (!isPan)
				{
					// 点击
					if (isNotice)
					{
						// The off callback receives the new value false, which the flag flip below
						// then stores.
						sx = -2;
						setOff(!isNotice);
					}
					else
					{
						sx = 50;
						setOn(!isNotice);
					}
					isNotice = !isNotice;
				}
				else
				{
					// 经过拖动
					if (mx > 50 / 2)
					{
						// 选择On
						sx = 50;
						isNotice = true;
						setOn(isNotice);
					}
					else
					{
						// 选择Off
						sx = -2;
						isNotice = false;
						setOff(isNotice);
					}
				}
				mx = 0;
			}

			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY)
			{
				isPan = true;
				// deltaX is the movement since the previous pan event, so adding it to sx builds
				// up the drag. The result is clamped to the range -2 to 50.
				mx = sx + deltaX;
				if (mx < -2)
				{
					mx = -2;
				}

				if (mx > 50)
				{
					mx = 50;
				}

				sx = mx;
			}
		});

	}

	public DialogButton(TextureRegion bg, TextureRegion show)
	{
		this();
		this.bgRegion = bg;
		this.showRegion = show;
		if (bgRegion != null)
		{
			this.setSize(bgRegion.getRegionWidth(), bgRegion.getRegionHeight());
		}
	}

	private DialogListen listen;

	public void setListen(DialogListen listen)
	{
		this.listen = listen;
	}

	public void setRegion(TextureRegion bgRegion, TextureRegion showRegion)
	{
		this.bgRegion = bgRegion;
		this.showRegion = showRegion;
		if (bgRegion != null)
		{
			this.setSize(bgRegion.getRegionWidth(), bgRegion.getRegionHeight());
		}
	}

	public interface DialogListen
	{
		void on(boolean isNotice);

		void off(boolean isNotice);
	}

	public boolean isNotice()
	{
		return isNotice;
	}

	public void setNotice(boolean isNotice)
	{
		this.isNotice = isNotice;
		// layout moves the knob and fires the listener, so setting the state from code also
		// triggers the on or off callback.
		layout();
	}

	private void setOn(boolean isNotice)
	{
		if (listen != null)
		{
			listen.on(isNotice);
		}
	}

	private void setOff(boolean isNotice)
	{
		if (listen != null)
		{
			listen.off(isNotice);
		}
	}

	private void layout()
	{
		if (isNotice)
		{
			sx = 50;
			setOn(isNotice);
		}
		else
		{
			sx = -2;
			setOff(isNotice);
		}

	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		// Both regions are drawn at their natural size from the actor's position, without applying
		// the actor's scale, rotation or colour.
		float dx = this.getX();
		float dy = this.getY();
		if (bgRegion != null)
		{
			batch.draw(bgRegion, dx, dy);
		}

		if (showRegion != null)
		{
			batch.draw(showRegion, dx + sx, dy);
		}
	}
}
