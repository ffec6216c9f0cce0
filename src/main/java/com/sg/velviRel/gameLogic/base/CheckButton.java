/*
 * A scene2d group that works as a toggle button. A click flips its checked flag, and a callback
 * may block checking. The click also attaches or removes a selector actor and notifies the
 * callback. When the pointer enters, a shake starts. act then waits until every action has
 * finished, calls Util.autoScale2 once, and rests in the wait state until the next entry.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.gameLogic.Util;

/**
 * 带选择功能和点击效果的按钮
 */
public class CheckButton extends Group
{
	private enum State
	{
		stop, wait, move
	}

	private boolean isChecked;
	private Actor select;
	private State state = State.stop;

	public interface CheckCallBack
	{

		/**
		 * @return 当选择这个按钮时,这个按钮是否可选
		 */
		boolean run();

		/**
		 * 当取消这个选择时
		 */
		void cancel();

		void select();
	}

	private CheckCallBack callBack;

	public CheckButton()
	{
		addClickListener();
	}

	/**
	 * @param t 这个按钮延迟这么长时间才可以点击
	 */
	public CheckButton(float t)
	{
		// The listener is attached only after the delay action runs, so any clicks in the first t
		// seconds are ignored.
		addAction(Actions.sequence(Actions.delay(t), Actions.run(new Runnable() {

			@Override
			public void run()
			{
				addClickListener();
			}
		})));
	}

	public boolean addClickListener()
	{
		addListener(new ClickListener() {

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				super.enter(event, x, y, pointer, fromActor);
				flip();
			}

			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Only single taps toggle. A fast follow-up click counts as a repeat tap and is
				// ignored, so it cannot undo the first click.
				if (getTapCount() <= 1)
				{
					if (isChecked())
					{
						check(false);
					}
					else
					{
						// Unchecking is never blocked. Checking goes ahead when there is no
						// callback or when the callback's run returns true.
						if (callBack == null || callBack.run())
						{
							check(true);
						}
					}
				}
			}
		});
		return true;
	}

	/** 设置选中事件效果 */
	public void setSelector(Actor e)
	{
		this.select = e;
	}

	/** 设置选中事件 */
	public void checkCallBack(CheckCallBack callBack)
	{
		this.callBack = callBack;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		switch (state)
		{
		case stop:
		case move:
			// Both stop and move wait for an empty action queue, so autoScale2 runs once after
			// construction settles and once after each shake. In the wait state, frames do nothing
			// until flip sets move again.
			if (getActions().size == 0)
			{
				Util.autoScale2(this);
				state = State.wait;
			}
			break;
		}
	}

	/** 切换 */
	private void flip()
	{
		this.state = State.move;
		Util.shake(this);
	}

	/** 查看这个按钮是否已被选择 */
	public boolean isChecked()
	{

		return this.isChecked;
	}

	public void check(boolean isChecked)
	{
		this.isChecked = isChecked;

		// Without a selector only the flag changes, and neither select nor cancel is called.
		if (select != null)
		{
			if (isChecked)
			{
				this.addActor(select);
				if (callBack != null)
				{
					callBack.select();
				}
			}
			else
			{
				select.remove();
				if (callBack != null)
				{
					callBack.cancel();
				}
			}
		}
	}

	@Override
	protected void sizeChanged()
	{
		super.sizeChanged();
		// The origin is kept at the centre so that any rotation or scaling applied to the button
		// pivots about its middle.
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	public void addActor(Actor actor, float x, float y)
	{
		this.addActor(actor);
		actor.setPosition(x, y);
	}
}
