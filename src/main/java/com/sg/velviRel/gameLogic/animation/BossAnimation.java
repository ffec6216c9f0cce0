/*
 * Draws a boss as an animated actor with a health bar above it. Hits drive the animation through a
 * small state machine run in act. Each hit raises count; setCount shrinks the bar and, when count
 * reaches life, starts the death sequence. act plays an idle flourish every 2 s at full health,
 * switches to the half-health loop once count passes life / 2, and after death waits 1.5 s before
 * arming the listener that runs the death Runnable. A hit plays its own clip, and the hit listener
 * then restores the clip and state held in animationIndex and last. isProgress hides the bar and
 * blocks hits while flying, dying or after victory.
 */
package com.sg.velviRel.gameLogic.animation;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GSound;

public class BossAnimation extends GSimpleAnimation {
	enum STATE {
		pause, normal, half, victory, die, hit
	}

	/**
	 * animationIndex picks from this array: 0 gives "g_4" (full health) and 1 gives "g_2" (half health).
	 */
	private String[] animations = { "g_4", "g_2", "g_3", "g_1", "g_5", "g_0" };

	private float deltaTime = 0; // 记录时间

	private int animationIndex = 0, count, life = 15;

	private STATE state = STATE.normal, last = STATE.normal;

	private TextureRegion progressRegion, progressbgRegion;

	private Runnable runnable; // 死亡时，播放动画的监听器

	private boolean isProgress; // 为 true 时不显示血条，也不响应受击

	public BossAnimation() {
		super();
	}

	public BossAnimation(String animationPack, String animationName) {
		changeAnimation(animationPack, animationName);
	}

	@Override
	public void changeAnimation(String animationPack, String animationName) {
		super.changeAnimation(animationPack, animationName);

		TextureRegion pr = GAssetsManager.getAtlasRegion("boss.pack", "bloodbar");

		// Both bar images are cut from one atlas region: the top 12 rows form the fill and the
		// next 16 rows the background. Each call of this two-argument form recreates them, which
		// resets the fill to its full 86-pixel width.
		progressRegion = GRes.createRegionFromTextureRegion(pr, 0, 0, 86, 12);
		progressbgRegion = GRes.createRegionFromTextureRegion(pr, 0, 12, 86, 16);
	}

	public void setLife(int life) {
		this.life = life;
	}

	/** 判断当前动画是否在飞 */
	public boolean isProgress() {
		return isProgress;
	}

	/** 让其飞行 或 还原状态 */
	public void setFly(boolean isFly) {
		isProgress = isFly;

		// 让 BOSS 飞行
		if (isFly) {
			state = STATE.pause;

			GSound.playSound("bossenter.ogg");

			addAction(Actions.sequence(Actions.delay(0.2f), new Action() {

				@Override
				public boolean act(float delta) {
					GSound.playSound("bossshow.ogg");

					return true;
				}
			}));
		} else {
			// 还原状态
			initAnimation();
		}
	}

	private void bossDie() {
		isProgress = true;
		setCompleteListener(null);

		changeAnimation("g_3");

		state = STATE.die;

		deltaTime = 0;
	}

	public void bossVictory() {
		setCompleteListener(null);

		changeAnimation("g_1");
		isProgress = true;
		GSound.playSound("bosslaugh.ogg");
		state = STATE.pause;
	}

	private void initAnimation() {
		// Goes through the two-argument changeAnimation, so restoring after flight also rebuilds
		// the health bar at full width.
		changeAnimation("i014", "g_4");
		state = STATE.normal;
	}

	public void setComplete(Runnable runnable) {
		this.runnable = runnable;
	}

	public void setCount(int count) {
		this.count = count;

		// The fill width is 2 plus 82 times the share of life left: life 15 and count 5 give 2 +
		// 10 * 82 / 15 = 56 pixels, and count 15 gives 2.
		int w = (int) (2 + Math.max(0, (life - this.count) * 82 / (life * 1.0f)));

		progressRegion.flip(false, true);

		progressRegion.setRegion(progressRegion.getRegionX(), progressRegion.getRegionY(), w, 12);

		progressRegion.flip(false, true);

		// Death starts only when count equals life exactly, so setting a count above life shrinks
		// the bar to 2 pixels without starting the death sequence.
		if (count == life)
			bossDie();
	}

	public void count() {
		setCount(++count);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// 有几种状态，每个状态下，BOSS的动画不一样，有全血状态，半血状态，胜利状态，死亡状态
		// 受击动画结束后，切换回受击前的状态。
		switch (state) {
		case normal: // 全血状态
			last = STATE.normal;

			animationIndex = 0;

			// Integer division: with life 15, the switch to the half-health clip happens once
			// count reaches 8.
			if (count > life / 2) {
				setCompleteListener(null);

				state = STATE.half;

				changeAnimation("g_2");

				break;
			}

			deltaTime += delta;

			// Every 2 s at full health, "g_0" plays once, then idleCompleteListener returns to "g_4".
			if (deltaTime >= 2.0) {
				// The flourish plays in the pause state, which act ignores; a hit during it
				// replaces idleCompleteListener with hitCompleteListener, which restores "g_4" and
				// normal because last is still normal.
				changeAnimation("g_0");

				setCompleteListener(idleCompleteListener);

				state = STATE.pause;

				deltaTime = 0;
			}

			break;
		case half: // 半血状态
			animationIndex = 1;
			last = STATE.half;
			break;
		case die:
			deltaTime += delta;
			if (deltaTime > 1.5) {
				// The death Runnable runs on the next completion of the death clip after this 1.5
				// s wait, not at the moment the wait ends.
				setCompleteListener(dieCompleteListener);
				GSound.playSound("Bosslose.ogg");

				deltaTime = 0;
				state = STATE.pause;
			}

			break;
		default:
			break;
		}
	}

	public void hit() {
		// Ignored while a hit clip is already playing and while isProgress is set, so hits during
		// flight, death or victory have no effect.
		if (state != STATE.hit && !isProgress) {
			GSound.playSound("Bosshurt.ogg");
			changeAnimation("g_5");

			setCompleteListener(hitCompleteListener);

			state = STATE.hit;
		}
	}

	GAnimationManager.GAnimationCompleteListener idleCompleteListener = new GAnimationManager.GAnimationCompleteListener() {

		@Override
		public void complete(Actor animation) {
			BossAnimation b = (BossAnimation) animation;

			b.changeAnimation("g_4");
			b.state = STATE.normal;
		}
	};

	GAnimationManager.GAnimationCompleteListener hitCompleteListener = new GAnimationManager.GAnimationCompleteListener() {

		@Override
		public void complete(Actor animation) {
			BossAnimation b = (BossAnimation) animation;

			// Uses the index and last state saved by act before the hit, so a boss hit at half
			// health goes back to the "g_2" loop.
			b.changeAnimation(animations[animationIndex]);
			b.state = last;
		}
	};

	GAnimationManager.GAnimationCompleteListener dieCompleteListener = new GAnimationManager.GAnimationCompleteListener() {

		@Override
		public void complete(Actor animation) {
			if (runnable != null)
				runnable.run();
		}
	};

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!isProgress) {
			// The bar is offset 43 pixels left, half its 86-pixel width, so it is centred on x;
			// the 12-pixel fill sits 3 pixels above the bottom of the 16-pixel background.
			batch.draw(progressbgRegion, getX() - 43, getY() + 25);
			batch.draw(progressRegion, getX() - 43, getY() + 28);
		}
	}
}
