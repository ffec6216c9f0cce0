package com.sg.velviRel.core.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Pool;
import com.sg.velviRel.core.animation.GAnimationManager.GAnimation;
import com.sg.velviRel.core.animation.GAnimationManager.GFrame;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.gameLogic.base.Releasable;

/**
 * Plays one animation of a pack loaded by GAnimationManager. The position is the anchor point
 * the frame parts are placed from; scale, rotation and flip turn around anchor + origin. act and
 * draw do not need a stage, so the animation can be acted and drawn by hand.
 */
public class GSimpleAnimation extends Actor implements Releasable, Pool.Poolable {
	private static Pool<GSimpleAnimation> pool = new Pool<GSimpleAnimation>() {
		@Override
		protected GSimpleAnimation newObject() {
			return new GSimpleAnimation();
		}
	};

	private boolean pooled; // obtained by getInstance and not freed yet
	private TextureAtlas atlas;
	private String pack;
	private GAnimation animation;
	private TextureRegion[][] regions; // the parts of each frame, found in the atlas when needed
	private GAnimationPlayer player = new GAnimationPlayer();
	private GAnimationManager.GAnimationCompleteListener listener;
	private boolean flipX, flipY;

	public GSimpleAnimation() {
	}

	/** Uses the atlas the pack names (default <pack>.pack). */
	public GSimpleAnimation(String pack, String anim) {
		setAtlas(GAssetsManager.getTextureAtlas(GAnimationManager.getPack(pack).atlas));
		start(pack, anim, -1);
	}

	public static GSimpleAnimation getInstance(String pack, String anim, TextureAtlas atlas) {
		GSimpleAnimation animation = pool.obtain();
		animation.pooled = true;
		animation.setAtlas(atlas);
		animation.changeAnimation(pack, anim);
		return animation;
	}

	public void setAtlas(TextureAtlas atlas) {
		this.atlas = atlas;
		regions = null;
		updateSize();
	}

	/** Plays anim of the pack from its first frame, in the mode the data gives. */
	public void changeAnimation(String pack, String anim) {
		start(pack, anim, -1);
	}

	/** Plays anim of the current pack, in the mode the data gives. */
	public void changeAnimation(String anim) {
		start(pack, anim, -1);
	}

	/** playMode: Animation.NORMAL (0) once, Animation.LOOP (2) loops. */
	public void changeAnimation(String pack, String anim, byte playMode, boolean flag) {
		start(pack, anim, playMode);
	}

	private void start(String pack, String anim, int mode) {
		this.pack = pack;
		animation = GAnimationManager.getPack(pack).animations.get(anim);
		player.mode = mode < 0 ? animation.mode : mode;
		player.reset();
		regions = null;
		updateSize();
	}

	/** True once a play that does not loop has shown its last frame. */
	public boolean isFinished() {
		return player.finished;
	}

	/** May be replaced from inside complete(). */
	public void setCompleteListener(GAnimationManager.GAnimationCompleteListener listener) {
		this.listener = listener;
	}

	public void flip(boolean flipX, boolean flipY) {
		this.flipX = flipX;
		this.flipY = flipY;
	}

	public GAnimationPlayer getPlayer() {
		return player;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (animation == null || player.finished)
			return;
		GAnimation a = animation;
		player.time += delta;
		if (player.mode == Animation.LOOP) {
			// each round that ended enters the frames it had left, then starts over
			while (player.time >= a.duration && a.duration > 0) {
				enterFrames(a, a.frames.length - 1);
				player.time -= a.duration;
				player.frame = -1;
			}
		}
		enterFrames(a, frameAt(a, player.time));
		if (player.mode != Animation.LOOP && player.time >= a.duration) {
			player.finished = true;
			// read once: complete() may change the animation and set another listener
			GAnimationManager.GAnimationCompleteListener l = listener;
			if (l != null)
				l.complete(this);
		}
	}

	/** Makes each frame up to index current in turn, running its script. */
	private void enterFrames(GAnimation a, int index) {
		while (player.frame < index) {
			GFrame frame = a.frames[++player.frame];
			if (frame.script != null && GAnimationManager.frameParser != null)
				GAnimationManager.frameParser.parse(this, frame.script);
		}
	}

	private static int frameAt(GAnimation a, float time) {
		float t = 0;
		for (int i = 0; i < a.frames.length; i++) {
			t += a.frames[i].time;
			if (time < t)
				return i;
		}
		return a.frames.length - 1;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (animation == null || atlas == null)
			return;
		findRegions();
		int index = Math.max(player.frame, 0);
		GFrame frame = animation.frames[index];
		TextureRegion[] parts = regions[index];
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		float sx = flipX ? -getScaleX() : getScaleX();
		float sy = flipY ? -getScaleY() : getScaleY();
		for (int i = 0; i < parts.length; i++) {
			TextureRegion r = parts[i];
			if (r == null)
				continue;
			// every part turns around the same point: anchor + origin
			batch.draw(r, getX() + frame.x[i], getY() + frame.y[i], getOriginX() - frame.x[i], getOriginY()
					- frame.y[i], r.getRegionWidth(), r.getRegionHeight(), sx, sy, getRotation());
		}
	}

	private void findRegions() {
		if (regions != null)
			return;
		regions = new TextureRegion[animation.frames.length][];
		for (int i = 0; i < regions.length; i++) {
			String[] names = animation.frames[i].regions;
			regions[i] = new TextureRegion[names.length];
			for (int j = 0; j < names.length; j++)
				regions[i][j] = atlas.findRegion(names[j]);
		}
	}

	/** The bounds of the first frame's parts. */
	private void updateSize() {
		if (animation == null || atlas == null)
			return;
		findRegions();
		GFrame frame = animation.frames[0];
		float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
		for (int i = 0; i < frame.regions.length; i++) {
			TextureRegion r = regions[0][i];
			if (r == null)
				continue;
			left = Math.min(left, frame.x[i]);
			top = Math.min(top, frame.y[i]);
			right = Math.max(right, frame.x[i] + r.getRegionWidth());
			bottom = Math.max(bottom, frame.y[i] + r.getRegionHeight());
		}
		if (left <= right)
			setSize(right - left, bottom - top);
	}

	/** Detaches the animation; one from getInstance goes back to the pool. */
	@Override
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
		setSize(0, 0);
		setOrigin(0, 0);
		setScale(1);
		setRotation(0);
		setColor(Color.WHITE);
		setVisible(true);
		setTouchable(Touchable.enabled);
		flipX = flipY = false;
		listener = null;
		atlas = null;
		pack = null;
		animation = null;
		regions = null;
	}

	/** Where the current animation is: frame, time, mode. */
	public class GAnimationPlayer {
		private int mode;
		private float time;
		private int frame = -1; // -1: the first frame is entered at the next act
		private boolean finished;

		/** Restarts the current animation from its first frame, same mode. */
		public void reset() {
			time = 0;
			frame = -1;
			finished = false;
		}
	}
}
