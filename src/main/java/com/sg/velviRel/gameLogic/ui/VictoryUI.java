/*
 * Builds the level-victory overlay: a dimmed backdrop plus a panel group that drops in from above
 * and shows the level number, the earned stars with staggered animations and particles, the score,
 * and replay, next and close buttons. show() creates one shared instance on first use, calls
 * init() to rebuild every child, then queues the slide-in. Leaving goes through hide(Runnable),
 * which slides the panel away and removes the overlay after running a follow-up; that follow-up is
 * first routed through the ranking-up screen when init found an upgrade. When the level unlocks an
 * item, the buttons stay hidden until hide(int) shrinks the panel and opens the item panel, whose
 * callback scales the panel back. On the first-touch tutorial path, clicks stay blocked until
 * delayed actions show a hand and set isRun.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.exSprite.particle.GParticleSystem;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.transitions.GTransitionFade;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Tutorial;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.net.RankingUp;

public class VictoryUI extends Group {
	/**
	 * Shared instance: regions are loaded once in the constructor, while init() rebuilds the
	 * actors on every show().
	 */
	private static VictoryUI ui;

	private String winSound = "win.ogg";
	/**
	 * Gates the close and next clicks; it is false only when rankTouch was 1, until the delayed
	 * tutorial action sets it.
	 */
	private boolean isRun;
	/**
	 * Set in init() from RankingUp.isUpgrade(); when true, next and close wrap their follow-up in
	 * showUP().
	 */
	private boolean isUp;
	private GSimpleAnimation hand;

	/**
	 * Indexed 0..2 by star and shared by the empty slots, the earned stars and the particle
	 * spawns, so all three arrays must stay aligned with rankData.scores.
	 */
	private int[] starX = { 115, 230, 346 };
	private int[] starY = { 164, 135, 162 };
	private int[] starRotation = { -20, 0, 20 };

	private Group group = new Group();
	/**
	 * Seconds to wait before the unlock panel or tutorial hand appears; with only scores[0] and
	 * scores[1] reached, init() gives 1 + 1.5 = 2.5, and with no star it stays 0.
	 */
	private float delayTime = 0;

	private Actor closeActor;
	private ScaleButton next;

	private TextureRegion bg;
	private TextureRegion buttonBg;
	private TextureRegion charRegion;
	private TextureRegion replayRegion;
	private TextureRegion nextRegion;
	private TextureRegion star;
	private TextureRegion star1;
	private TextureRegion diguan;
	private TextureRegion rankNumRegion;
	private TextureRegion close;
	private TextureRegion defen;
	private TextureRegion defenNum;
	private TextureRegion defenBg;
	private TextureAtlas atlas;

	public VictoryUI() {
		bg = GAssetsManager.getTextureRegion("xinxiban.png");
		buttonBg = GAssetsManager.getAtlasRegion("ui.pack", "01");
		charRegion = GAssetsManager.getTextureRegion("anniuzi1.png");

		// Both button labels are 141x45 strips cut from the same label texture, at y 90 for replay
		// and y 135 for next.
		replayRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 90,
				141, 45);
		nextRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 135,
				141, 45);

		star = GAssetsManager.getAtlasRegion("ui.pack", "40");
		star1 = GAssetsManager.getAtlasRegion("ui.pack", "41");
		diguan = GAssetsManager.getAtlasRegion("ui.pack", "diguan");
		rankNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "gameguanka");
		close = GAssetsManager.getAtlasRegion("ui.pack", "29");
		defen = GAssetsManager.getAtlasRegion("ui.pack", "bigScore");
		defenNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");
		defenBg = GAssetsManager.getAtlasRegion("ui.pack", "11");
		atlas = GAssetsManager.getTextureAtlas("panda.pack");

		// Preloads the i018 animation that init() uses for the lawn actor.
		GAnimationManager.load("i018");
	}

	public void init() {
		// Clearing both this and group stops repeated show() calls from stacking actors; group
		// itself is reused, so show() must reset its position.
		this.clear();
		group.clear();
		setSize(GMain.gameWidth, GMain.gameHeight);
		delayTime = 0;
		// Scans from the highest threshold down, so the first one reached sets the delay; reaching
		// all three gives 2 + 1.5 = 3.5 seconds.
		for (int i = 2; i >= 0; i--) {
			if (GameRank.score >= GameRank.rankData.scores[i]) {
				delayTime = i + 1.5f;
				break;
			}
		}
		{
			ShapeActor shape = new ShapeActor();
			shape.setSize(GMain.gameWidth, GMain.gameHeight);
			shape.setColor(0, 0, 0, 0.6f);
			this.addActor(shape);
		}
		group.setPosition(10, 130);
		this.addActor(group);

		Actor bgActor = new TextureActor(bg);
		group.addActor(bgActor);

		Actor title = XparticleActor.getInstance("victory", GameRank.effectAtlas);
		title.setPosition(240, 35);
		group.addActor(title);

		Actor diguanActor = new TextureActor(diguan);
		diguanActor.setPosition(26, 36);
		group.addActor(diguanActor);

		GNumSprite sprite = new GNumSprite(rankNumRegion, GameRank.me.mapID,
				null, 0, 4);
		sprite.setPosition(75, 50);
		group.addActor(sprite);
		if (GameRank.rankData.taskType == 7) {
			diguanActor.setVisible(false);
			sprite.setVisible(false);
		}
		// 是否升级
		isUp = RankingUp.isUpgrade();
		System.out.println("VictoryUI.init()" + RankingUp.nextStars + " : "
				+ Global.getAllStars());
		// Created before the listeners so the unlock and tutorial branches at the end of init()
		// can hide and restore it.
		closeActor = new TextureButton(close);
		closeActor.setPosition(369, 22);
		group.addActor(closeActor);
		closeActor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (isRun) {
					GSound.playSound("button.mp3");
					close();
				}
			}
		});
		GSimpleAnimation lawn = new GSimpleAnimation("i018", "g_0");
		lawn.setPosition(227, 280);
		group.addActor(lawn);

		// Empty star slots
		for (int i = 0; i < 3; i++) {
			TextureActor starActor = new TextureActor(star1, 52, 50);
			starActor.setPosition(starX[i], starY[i]);
			starActor.setRotation(starRotation[i]);
			group.addActor(starActor);
		}

		ScaleButton replay = new ScaleButton();
		replay.setBounds(57, 484, 171, 68);
		replay.addActor(new TextureActor(buttonBg));
		replay.addActor(new TextureActor(replayRegion), 12, 6);
		group.addActor(replay);

		replay.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				hide(new Runnable() {
					@Override
					public void run() {
						Util.getExit();
						GStage.addToLayer(GLayer.top,
								StartUI.show(RankChoose.curRank, true));
					}
				});
			}
		});
		// Replay is hidden when myRank equals maxRank + 1.
		if (RankChoose.maxRank + 1 == Global.myRank) {
			replay.setVisible(false);
		}

		// Earned stars, stopping at the first unreached score threshold
		for (int i = 0; i < 3
				&& GameRank.score >= GameRank.rankData.scores[i]; i++) {
			// The loop variable is copied into a final local so the runnable can index the star
			// arrays.
			final int index = i;
			final TextureActor starActor = new TextureActor(star, 52, 50);
			starActor.setPosition(starX[i], starY[i]);
			starActor.setRotation(starRotation[i]);
			group.addActor(starActor);
			// Each star starts hidden at 5x scale; the sequence waits 1.0, 1.6 or 2.2 seconds,
			// shows it, shrinks it to 1x over 0.2 s, then runs the bounce, particles and sound.
			starActor.setScale(5);
			starActor.setVisible(false);
			Action delay = Actions.delay(1.0f + i * 0.6f);
			Action show = Actions.show();
			Action scale = Actions.scaleTo(1.0f, 1.0f, 0.2f);
			Action run = Actions.run(new Runnable() {
				@Override
				public void run() {
					Action scaleDamp = CustomActions.scaleTo(1.2f, 1.2f,
							0.3f, CustomActions.parabola);
					starActor.addAction(scaleDamp);
					// Reads the group position when the runnable fires, so each earned star nudges
					// the panel 10 px down from wherever it is at that moment.
					group.addAction(CustomActions.goTo(group.getX(),
							group.getY() + 10, 0.4f, CustomActions.damp3));
					GParticleSystem effect = new GParticleSystem(
							"sanxing/star.p", 1, 3);
					effect.create(group, starX[index], starY[index]);
					GParticleSystem effect2 = new GParticleSystem(
							"sanxing/02daiji.p", 1, 3);
					effect2.create(group, starX[index], starY[index]);
					GSound.playSound("threestars.ogg");
				}
			});
			starActor.addAction(Actions.sequence(delay, show, scale, run));
		}

		// Extra sparkle when all three stars are earned
		if (GameRank.score >= GameRank.rankData.scores[2]) {
			for (int i = 0; i < 3; i++) {
				final int index = i;
				Action delay = Actions.delay(3.0f + i * 0.2f);
				Action run = Actions.run(new Runnable() {
					@Override
					public void run() {
						GParticleSystem effect = new GParticleSystem(
								"sanxing/star.p", 1, 3);
						effect.create(group, starX[index], starY[index]);
					}
				});
				bgActor.addAction(Actions.sequence(delay, run));
			}
		}

		GSimpleAnimation panda = GSimpleAnimation.getInstance("panda",
				"g_3", atlas);
		panda.setPosition(225, 370);
		group.addActor(panda);

		Group defenGroup = new Group();
		Actor defenBgActor = new TextureActor(defenBg);
		// 480 is the panel width used for centring, here for the score backing.
		defenBgActor.setPosition((480 - defenBgActor.getWidth()) / 2, 386);
		group.addActor(defenBgActor);
		Actor defenActor = new TextureActor(this.defen);
		defenGroup.addActor(defenActor);

		GNumSprite defenNumSprite = new GNumSprite(defenNum, GameRank.score,
				"", 0, 1);
		defenNumSprite.setPosition(78, 16);
		defenGroup.addActor(defenNumSprite);
		// Centres the score row, whose width is the 77-px offset before the digits plus the digit
		// sprite width.
		defenGroup.setPosition((480 - defenNumSprite.getWidth() - 77) / 2, 405);
		group.addActor(defenGroup);

		next = new ScaleButton();
		next.setBounds(248, 484, 171, 68);
		next.addActor(new TextureActor(buttonBg));
		next.addActor(new TextureActor(nextRegion), 12, 6);
		group.addActor(next);
		// Only the first-touch tutorial case blocks clicks here.
		isRun = Global.rankTouch != 1;
		System.err.println("VictoryUI.init.isRun======" + isRun);
		next.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (isRun) {
					GSound.playSound("button.mp3");
					Util.getExit();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							// autoNext is true only when maxRank equals curFruit, and is forced
							// false on rank 200.
							RankChoose.autoNext = RankChoose.maxRank == RankChoose.curFruit;
							if (RankChoose.curRank == 200) {
								RankChoose.autoNext = false;
							}
							GameRank.me.loadScreen(RankChoose.getInstance(),
									GTransitionFade.init(1), Util.loadingActor);
						}
					};
					if (isUp) {
						hide(showUP(runnable));
					} else {
						hide(runnable);
					}
				}
			}
		});

		// A result above -1 means an item was unlocked. pauseExit() is undone by addExit(): at
		// once when there is no item and no tutorial, after the tutorial delay, or after the
		// hide(int) shrink.
		final int item = Global.unlockItem(RankChoose.curRank);
		Util.pauseExit();
		// Next and close stay hidden until hide(int) restores them after the panel shrinks.
		if (item > -1) {
			Action dAction = Actions.delay(delayTime);
			next.setVisible(false);
			closeActor.setVisible(false);
			Action bAction = Actions.run(new Runnable() {
				@Override
				public void run() {
					hide(item);
				}
			});
			group.addAction(Actions.sequence(dAction, bAction));
		} else {
			if (Global.rankTouch == 1) {
				Action showHand = Actions.run(new Runnable() {
					@Override
					public void run() {
						// The null check keeps a repeated run from adding a second hand.
						if (hand == null) {
							hand = Tutorial.getHand();
							hand.setPosition(330, 515);
							hand.setVisible(false);
							hand.addAction(Actions.sequence(Actions.delay(0.2f),
									Actions.visible(true)));
							group.addActor(hand);
						}
					}
				});
				// Waits delayTime, adds the hand, then enables clicks and the exit handler; the
				// custom action returns true, so it finishes on its first frame.
				group.addAction(Actions.sequence(Actions.delay(delayTime),
						showHand, new Action() {
							@Override
							public boolean act(float delta) {
								isRun = true;
								addExit();
								return true;
							}
						}));
				// Moves rankTouch past 1 so later victories skip the tutorial path.
				Global.rankTouch++;
			} else {
				addExit();
			}
		}
	}

	/**
	 * Resumes exit handling and registers close() as the exit action, so the exit key behaves like
	 * the close button.
	 */
	private void addExit() {
		Util.resumeExit();
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
	}

	/**
	 * Returns to the level-choice screen with a one-second fade, through the ranking-up screen
	 * first when isUp is set.
	 */
	private void close() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				GameRank.me.loadScreen(RankChoose.getInstance(),
						GTransitionFade.init(1), Util.loadingActor);
			}
		};
		if (isUp) {
			hide(showUP(runnable));
		} else {
			hide(runnable);
		}
	}

	/**
	 * Stops the win sound and drops pending group actions, including star nudges and a delayed
	 * unlock, then slides to y -600 over 0.4 s; the follow-up runs before the overlay is removed.
	 * rankCompleted is set at once, not after the slide.
	 */
	public void hide(final Runnable runnable) {
		if (winSound != null)
			GSound.stopSound(winSound);

		group.clearActions();
		Action move = CustomActions.goTo(10, -600, 0.4f);
		Action end = Actions.run(new Runnable() {
			@Override
			public void run() {
				if (runnable != null) {
					runnable.run();
				}
				VictoryUI.this.remove();
			}
		});
		group.addAction(Actions.sequence(move, end));
		RankChoose.rankCompleted = true;
		if (hand != null) {
			hand.remove();
			hand = null;
		}
	}

	/**
	 * Wraps the follow-up so the ranking-up screen appears first and receives it as its own
	 * continuation.
	 */
	private Runnable showUP(final Runnable runnable) {
		return new Runnable() {
			@Override
			public void run() {
				GStage.addToLayer(GLayer.top, RankingUp.show(runnable));
			}
		};
	}

	/**
	 * Does not remove the overlay: it shrinks the panel to zero around (240, 424) over 0.5 s, then
	 * opens the item panel and restores the buttons.
	 */
	public void hide(final int item) {
		group.setOrigin(240, 424);
		Action delay = Actions.scaleTo(0, 0, 0.5f, Interpolation.exp10In);
		group.addAction(Actions.sequence(delay, new Action() {
			@Override
			public boolean act(float delta) {
				addExit();
				showUnlockItem(item);
				next.setVisible(true);
				closeActor.setVisible(true);
				return true;
			}
		}));
	}

	/**
	 * Undoes the shrink from hide(int), growing back to full size over 1 s around the same origin.
	 */
	private VictoryUI isShow() {
		group.setOrigin(240, 424);
		group.addAction(Actions.scaleTo(1, 1, 1.0f, Interpolation.exp10Out));
		return this;
	}

	public void showUnlockItem(int id) {
		GetProps getProps = new GetProps(id, null);
		getProps.setRunnable(new Runnable() {
			@Override
			public void run() {
				isShow();
			}
		});
		// The item panel drops from y -600 to 0 over 0.4 s; its runnable scales this panel back
		// when it finishes.
		getProps.setPosition(0, -600);
		MoveToAction moveToAction = Actions.moveTo(0, 0, 0.4f);
		getProps.addAction(moveToAction);
		GStage.addToLayer(GLayer.top, getProps);
	}

	/**
	 * init() runs before positioning because it resets group to (10, 130); the panel then starts
	 * at y -600, moves to 130 in 0.4 s, eases to 150 in 0.8 s, and plays the win sound.
	 */
	public static VictoryUI show() {
		if (ui == null) {
			ui = new VictoryUI();
		}
		ui.init();
		ui.group.setPosition(10, -600);
		Action move = CustomActions.goTo(10, 130, 0.4f);
		Action damp = CustomActions.goTo(10, 150, 0.8f, CustomActions.damp4);
		System.out.println("VictoryUI.show() action size:"
				+ ui.group.getActions().size);
		ui.group.addAction(Actions.sequence(move, damp, new Action() {
			@Override
			public boolean act(float delta) {
				System.out.println("VictoryUI.show().new Action() {...}.act()0");
				GSound.playSound("win.ogg");
				return true;
			}
		}));
		return ui;
	}
}
