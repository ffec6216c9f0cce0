/*
 * Static helpers for the game's screens: an animation asset loader and two loading-screen actors,
 * particle placement on stage layers, ready-made scene2d scale, move and rotate actions, a
 * count-up action for number sprites, a greyscale batch shader, and three Runnable stacks. Most of
 * the action helpers clear the actor's existing actions and reset its scale first, so they replace
 * earlier effects instead of stacking on them. The exit, show and hide stacks are shared static
 * state. Callers push Runnables and later pop or peek them, and an empty stack yields a do-nothing
 * Runnable instead of null.
 */
package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.core.action.exAction.GSimpleAction;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.core.util.LoadScreen;
import com.sg.velviRel.gameLogic.base.AdditiveGroup;
import com.sg.velviRel.gameLogic.define.CustomActions;

/**
 * 游戏中一些处理的方法。
 */
public final class Util
{
	/*
	 * 下面为加载界面的加载演员的属性。
	 */
	/** 动画加载资源器 */
	public static GAssetsManager.GDataAssetLoad animationLoad = new GAssetsManager.GDataAssetLoad() {

		@Override
		public Object load(String file, FileHandle fileHandle)
		{
			// The loader hands the file name to the animation manager and returns true as the
			// stored asset value, so the file handle is not read here.
			GAnimationManager.load(file);

			return true;
		}
	};

	/** 加载游戏中公共资源时,加载过程中显示的演员 */
	public static LoadScreen.LoadingActor loadingActor = new LoadingGroup();

	/** 加载游戏动画时显示的演员 */
	public static LoadScreen.LoadingActor animationLoadingActor = new LoadScreen.LoadingActor() {
		// 游戏加载图片的资源文件名
		TextureRegion region = GAssetsManager.getTextureRegion("loading/BG.png");
		TextureRegion gameLoadingRegion = GAssetsManager.getTextureRegion("loading/loaddi.png");
		TextureRegion gameLoading2Region = GAssetsManager.getTextureRegion("loading/loadtiao.png");

		float width = gameLoading2Region.getRegionWidth();

		@Override
		public void act(float delta)
		{
			super.act(delta);

			// The bar width follows load progress: with progress 0.5 and a 400-pixel bar, w is
			// 200, and min keeps w from going past the full width.
			int w = (int) Math.min(width, progress * width * 100 / 100);

			// setRegion rebuilds the texture coordinates from the pixel rectangle, so the vertical
			// flip is toggled before the rectangle is read and toggled again after cropping. This
			// keeps the cropped bar in the orientation it is drawn with.
			gameLoading2Region.flip(false, true);

			gameLoading2Region.setRegion(gameLoading2Region.getRegionX(), gameLoading2Region.getRegionY(), w,
					gameLoading2Region.getRegionHeight());

			gameLoading2Region.flip(false, true);
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha)
		{
			batch.draw(region, getX(), getY());
			// The empty bar frame and the cropped fill share the same offset, so the fill grows
			// left to right inside the frame.
			batch.draw(gameLoadingRegion, getX() + 95, getY() + 620);
			batch.draw(gameLoading2Region, getX() + 95, getY() + 620);
		}
	};

	/**
	 * 为指定层添加粒子效果 (<b>注意：</b>此方法调用了XparticleActor.getInstance方法)
	 * 
	 * @param parname
	 *            粒子文件名
	 * @param x
	 *            位置
	 * @param y
	 *            位置
	 */
	public static XparticleActor addParticle(String parname, TextureAtlas atlas, GLayer layer, float x, float y)
	{
		// Returns null without touching any layer when no effect instance is available for the
		// name.
		XparticleActor par = XparticleActor.getInstance(parname, atlas);

		if (par == null)
			return null;

		par.setPosition(x, y);

		Group group = GStage.getLayer(layer);

		group.addActor(par);

		// On an AdditiveGroup layer, each emitter's own additive flag is switched off.
		if (group instanceof AdditiveGroup)
		{
			ParticleEmitter emitter;

			for (int i = 0, size = par.getEffect().getEmitters().size; i < size; i++)
			{
				emitter = par.getEffect().getEmitters().get(i);

				emitter.setAdditive(false);
			}
		}

		return par;
	}

	/**
	 * 一直放大缩小，循环-1
	 */
	public static void autoScale(Actor actor)
	{
		// Clearing first means repeated calls restart the pulse instead of queuing a second one,
		// but it also removes every other action on the actor.
		autoScaleStop(actor);

		actor.addAction(Actions.repeat(-1, CustomActions.scaleTo(1.03f, 0.97f, 1.0f, CustomActions.linear)));
	}

	public static Action autoScale()
	{
		// Returns the same endless pulse without attaching it, for callers that compose it into
		// their own actions.
		return Actions.repeat(-1, CustomActions.scaleTo(1.03f, 0.97f, 1.0f, CustomActions.linear));
	}

	/**
	 * 停止放大缩小
	 */
	public static void autoScaleStop(Actor actor)
	{
		// Clears all actions, not only the pulse, and snaps the scale back to 1.
		actor.clearActions();
		actor.setScale(1);
	}

	/***
	 * 放大缩小的动作，重复 repeat 次
	 */
	public static Action autoScaleAction(int repeat, float x, float y, float time, Interpolation interpolation)
	{
		return Actions.repeat(repeat, CustomActions.scaleTo(x, y, time, interpolation));
	}

	/***
	 * 跳动
	 */
	public static void jump(Actor actor)
	{
		actor.clearActions();
		actor.setScale(1);

		// The position is reset first, so the goTo below always targets (0, -5), whatever the
		// actor's position was on entry.
		actor.setPosition(0, 0);

		Action action1 = autoScaleAction(1, 0.96f, 1.04f, 0.6f, CustomActions.damp1);
		Action action2 = autoScaleAction(1, 1.04f, 0.96f, 0.4f, CustomActions.damp1);

		// Squash then stretch (0.6 s then 0.4 s) runs in sequence, alongside the 1 s downward move
		// added next.
		actor.addAction(Actions.sequence(action1, action2));

		actor.addAction(CustomActions.goTo(actor.getX(), actor.getY() - 5, 1, CustomActions.damp1));
	}

	/***
	 * 晃动,如失败后的抖动
	 */
	public static void shake(Actor actor)
	{
		actor.clearActions();
		actor.setScale(1);
		actor.setRotation(0);

		actor.addAction(autoScaleAction(1, 1.07f, 0.98f, 1f, CustomActions.damp3));

		// The scale wobble and the rotation both run for 1 s in parallel, after rotation has been
		// reset to 0.
		actor.addAction(Actions.repeat(1, CustomActions.rotateTo(7, 1, CustomActions.damp3)));
	}

	/** 舞台演员显示时,一直缩小放大效果 */
	public static void autoScale2(Actor actor)
	{
		actor.clearActions();
		actor.setScale(1);
		actor.addAction(Actions.repeat(-1, CustomActions.scaleTo(0.96f, 1.04f, 2.0f, CustomActions.linear)));
	}

	/** 显示按钮的特效 */
	public static void addButtonUp(Actor actor)
	{
		// The origin is centred so the pop-in grows from the middle; scale starts at 0 and bounces
		// up to 1 in 0.4 s while the rotation action runs for 0.8 s.
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
		actor.setScale(0);
		actor.addAction(getButtonUp());
	}

	private static Action getButtonUp()
	{
		return Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.bounceOut),
				Actions.repeat(1, CustomActions.rotateTo(30, 0.8f, CustomActions.damp4)));
	}

	/** 倒计时的数字效果 */
	public static <T extends Actor> void addButtonSkip(final T actor, float originX, float originY)
	{
		actor.clearActions();
		actor.setOrigin(originX, originY);
		Action actionDown = CustomActions.scaleTo(1f, 0.8f, 0.5f, CustomActions.linear);
		// The goTo target is captured once from the actor's position at call time, so every loop
		// moves toward the same point 15 pixels below it.
		Action actionUp = Actions.parallel(CustomActions.goTo(actor.getX(), actor.getY() - 15, 0.7f, CustomActions.linear),
				CustomActions.scaleTo(0.93f, 1.05f, 0.7f, CustomActions.linear));

		// Each loop lasts 2.0 s: a 0.8 s wait, a 0.5 s squash, a one-shot tick sound, then a 0.7 s
		// move and stretch.
		Action action = Actions.repeat(-1, Actions.sequence(Actions.delay(0.8f), actionDown, new Action() {
			@Override
			public boolean act(float delta)
			{
				// The sound is skipped while the game is paused, but the visual loop keeps
				// running.
				if (!GameRank.isPaused) GSound.playSound("last5count.ogg");

				return true;
			}
		}, actionUp));

		actor.addAction(action);
	}

	/** 改变计分板效果的动作 */
	public static Action changeNumAction(final GNumSprite gNumSprite, final int startNum, final int endNum, final float time)
	{
		return GSimpleAction.simpleAction(new GSimpleAction.GActInterface() {
			float runTime; // 记录动作执行的时间
			int cha = endNum - startNum; // 起始值与结束值 相差的值
			int value = startNum;

			@Override
			public boolean run(float delta, Actor... actors)
			{

				boolean isFinish = false;

				// runTime advances by a fixed 0.02 per call rather than by delta, so time counts
				// calls: time 1.0 finishes on the 50th call.
				runTime += 0.02f;

				if (runTime >= time)
				{
					gNumSprite.setNum(endNum);

					isFinish = true;
				}
				else
				{
					// The sprite shows the value computed on the previous call, so the first call
					// shows startNum; with startNum 0, endNum 100 and time 1.0, the second call
					// shows 2.
					gNumSprite.setNum(value);

					value = (int) (startNum + cha * (runTime / time));

				}

				return isFinish;
			}
		});
	}

	/** 设置顶点着色器 产生灰色着色器效果 */
	public static void setGreyShader()
	{
		// The vertex stage passes position, colour and texture coordinates through unchanged; only
		// the fragment stage below alters output.
		String vertexShader = "attribute vec4 a_position;\n" + "attribute vec4 a_color;\n"
				+ "attribute vec2 a_texCoord0;\n" + "uniform mat4 u_projTrans;\n"
				+ "varying vec4 v_color;\n" + "varying vec2 v_texCoords;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n" + "   v_color = a_color;\n"
				+ "   v_texCoords = a_texCoord0;\n" + "   gl_Position =  u_projTrans * a_position;\n"
				+ "}\n";

		// 片段着色器
		String fragmentShader = "#ifdef GL_ES\n"
				+ "#define LOWP lowp\n"
				+ "precision mediump float;\n"
				+ "#else\n"
				+ "#define LOWP \n"
				+ "#endif\n"
				+ "varying LOWP vec4 v_color;\n"
				+ "varying vec2 v_texCoords;\n"
				+ "uniform sampler2D u_texture;\n"
				+ "void main()\n"
				+ "{\n"
				+ "\t float alpha = texture2D(u_texture, v_texCoords).a;  \n"
				+ "\t float grey = dot(texture2D(u_texture, v_texCoords).rgb, vec3(0.299, 0.587, 0.114)); \n"
				+ "\t gl_FragColor = vec4(grey, grey, grey, alpha); \n"
				+ "}";

		// Built once; later calls set the same program again.
		if (greyShader == null)
			greyShader = new ShaderProgram(vertexShader, fragmentShader);
		// The grey program stays on the shared batch until some other code sets a different
		// shader.
		GStage.getBatch().setShader(greyShader);
	}

	private static ShaderProgram greyShader;

	/** 是否按下了返回键 */
	private static boolean exit = false;

	public static boolean isExit()
	{
		return exit;
	}

	/**
	 * pauseExit and resumeExit each return the flag's new value, so a caller can use the result
	 * directly as a handled or not-handled answer.
	 */
	public static boolean pauseExit()
	{
		exit = true;
		return true;
	}

	public static boolean resumeExit()
	{
		exit = false;
		return false;
	}

	// 记录形成按返回键的对象。
	private static Array<Runnable> exitArray = new Array<Runnable>(3);

	/** 清除 返回键记录 的数组 */
	public static void clearExitArray()
	{
		exitArray.clear();
	}

	/** 当按下了返回键时添加到的数组中 */
	public static void addExit(Runnable runnable)
	{
		// A null argument is replaced by a do-nothing Runnable, so the stack never holds null.
		if (runnable == null) runnable = new Runnable() {
			public void run()
			{
			}
		};
		exitArray.add(runnable);
	}

	/**
	 * 推出数组中的对象。当玩家按下返回键时所要处理的方法。
	 * 只剩一个对象时不推出，直接返回该对象。
	 */
	public static Runnable getExit()
	{
		if (exitArray.size == 0) return new Runnable() {
			public void run()
			{
			}
		};

		// The bottom entry is kept and returned on every later call, so the first Runnable pushed
		// acts as the fallback back-key handler once the others have been popped.
		if (exitArray.size == 1) return exitArray.get(0);

		return exitArray.pop();
	}

	/** 记录 Screen 被显示时 要执行的方法 */
	private static Array<Runnable> show = new Array<Runnable>(3);
	/** 记录 Screen 被隐藏时 要执行的方法 */
	private static Array<Runnable> hide = new Array<Runnable>(3);

	public static void clearShowAndHide()
	{
		show.clear();
		hide.clear();
	}

	public static void addShow(Runnable show)
	{
		// A null Runnable is rejected with an exception instead of being pushed, unlike addExit.
		if (show == null) throw new IllegalStateException("Runnable is null.");
		Util.show.add(show);
	}

	public static void addHide(Runnable hide)
	{
		if (hide == null) throw new IllegalStateException("Runnable is null.");
		Util.hide.add(hide);
	}

	public static Runnable getShow()
	{
		if (show.size == 0) return new Runnable() {
			public void run()
			{
			}
		};

		// Pops, so each pushed show Runnable is returned once, in last-in first-out order.
		return Util.show.pop();
	}

	public static Runnable getHide()
	{
		if (hide.size == 0) return new Runnable() {
			public void run()
			{
			}
		};

		return Util.hide.pop();
	}

	/** 不是真实的删除，只返回最后一个添加进去的对象 */
	public static Runnable getLastShow()
	{
		if (show.size == 0) return new Runnable() {
			public void run()
			{
			}
		};

		return Util.show.peek();
	}

	/** 不是真实的删除，只返回最后一个添加进去的对象 */
	public static Runnable getLastHide()
	{
		if (hide.size == 0) return new Runnable() {
			public void run()
			{
			}
		};

		return Util.hide.peek();
	}

	/** 删除最后添加的显示与隐藏的方法设置。 */
	public static void removeShowAndHide()
	{
		// Each stack is popped on its own, so if the two stacks have different sizes, only the
		// non-empty one shrinks.
		if (hide.size != 0) hide.pop();
		if (show.size != 0) show.pop();
	}

	public static void addShowAndHide(Runnable show, Runnable hide)
	{
		// If hide is null, show has already been pushed when addHide throws.
		addShow(show);
		addHide(hide);
	}
}
