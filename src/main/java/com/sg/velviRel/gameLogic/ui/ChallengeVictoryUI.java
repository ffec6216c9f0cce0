/*
 * Shows the reusable challenge-won panel: a dimmed backdrop, a group that slides in with a victory
 * particle effect, the score as a sprite number and a key that animates from locked to unlocked.
 * The constructor loads assets once; show calls init, which clears and rebuilds every actor and
 * registers an exit handler, then drops the group in from above and plays the win sound at the
 * end. Close, exit and the confirm button all call hide, whose callback loads the RankChoose
 * screen; only the confirm button also calls RankChoose.me.sureChallengeBoard().
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.exSprite.GShapeSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.transitions.GTransitionFade;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;

public class ChallengeVictoryUI extends Group{
	private static ChallengeVictoryUI ui;
	private Group group = new Group();
	private String winSound = "win.ogg";
	private TextureRegion bg, buttonBg, charRegion, sureRegion, close,defen,defenBg,defenNum;
	private TextureRegion lockBgBefore, lockBgAfter, keyLock, keyUnlock,challengeSuccess;
	private TextureAtlas keyRegion;
	private TextureActor key, keyBg;

	/**
	 * Runs once for the shared instance, so asset lookups and loading the key animation are not
	 * repeated on later shows.
	 */
	public ChallengeVictoryUI() {
		// 加载素材
		bg = GAssetsManager.getTextureRegion("xinxiban.png");
		buttonBg = GAssetsManager.getAtlasRegion("ui.pack", "01");
		charRegion = GAssetsManager.getTextureRegion("141.png");
		// Cuts a 77 by 32 region at (0, 64) from the 141.png texture for the confirm button label.
		sureRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 64, 77, 32);
		close = GAssetsManager.getAtlasRegion("ui.pack", "29");

		defen=GAssetsManager.getAtlasRegion("ui.pack", "bigScore");
		defenNum=GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");
		defenBg=GAssetsManager.getAtlasRegion("ui.pack", "11");
		// 钥匙开启动画
		lockBgBefore = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm015");
		lockBgAfter = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm014");
		keyLock = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm012");
		keyUnlock = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm013");

		challengeSuccess=GAssetsManager.getAtlasRegion("ui.pack", "tiaozhan4");
		
		keyRegion = GAssetsManager.getTextureAtlas("key.pack");
		// 加入GAnimation
		GAnimationManager.load("key");
	}

	public void init() {
		// Removes everything from the previous showing, including the old key animation and its
		// listeners, so repeated calls do not stack actors.
		clear();
		group.clear();
		setSize(GMain.gameWidth, GMain.gameHeight);
		// Exit handler registered on each init; like the close button it hides and then loads the
		// RankChoose screen with a one-second fade.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				hide(new Runnable() {
					@Override
					public void run() {
						GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1f), Util.loadingActor);
					}
				});
			}
		});
		{
			// 半透明黑色背景
			GShapeSprite shape = new GShapeSprite();
			shape.createRectangle(true, 0, 0, GMain.gameWidth, GMain.gameHeight);
			shape.setColor(0f, 0f, 0f, 0.6f);
			addActor(shape);

			group.setPosition(10, 130);
			addActor(group);
			// 背景
			Actor bgActor = new TextureActor(bg);
			group.addActor(bgActor);
			// 关闭按钮
			Actor closeActor = new TextureButton(close);
			closeActor.setPosition(369, 22);
			closeActor.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					GSound.playSound("button.mp3");
					Util.getExit();
					hide(new Runnable() {
						@Override
						public void run() {
							GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1f),
									Util.loadingActor);
						}
					});
				}
			});
			group.addActor(closeActor);
			// 粒子
			Actor title = XparticleActor.getInstance("victory", GameRank.effectAtlas);
			title.setPosition(240, 35);
			group.addActor(title);

			ChallengeStart.animation=true;
			//保存时间
			if (ChallengeStart.count!=2) {
				Global.startTime=Global.getTime();
				System.out.println("ChallengeFailUI.init()"+Global.startTime);
			}
			// 挑战成功
			TextureActor challenge=new TextureActor(challengeSuccess);
			// Centres the image across 460 units, e.g. a 200-wide image sits at x 130.
			challenge.setPosition((460-challenge.getWidth())/2,290);
			group.addActor(challenge);
			// 钥匙
			keyBg = new TextureActor(lockBgBefore);
			keyBg.setPosition(166.5f, 130);
			group.addActor(keyBg);
			key = new TextureActor(keyLock);
			key.setPosition(198.5f, 152);
			group.addActor(key);
			//得分背景
			TextureActor defenBgActor=new TextureActor(defenBg);
			defenBgActor.setPosition((480-defenBgActor.getWidth())/2, 386);
			group.addActor(defenBgActor);
			//得分
			Group defenGroup = new Group();
			Actor defenActor = new TextureActor(defen);
			defenGroup.addActor(defenActor);
			GNumSprite number=new GNumSprite(defenNum, GameRank.score, "", 0, 1);
			number.setPosition(78, 16);
			defenGroup.addActor(number);
			// Centres label plus number: the label sits at x 0 and the number starts at x 78, so
			// with a 100-wide number the group x is (480 - 100 - 77) / 2 = 151.5.
			defenGroup.setPosition((480-number.getWidth()-77)/2, 405);
			group.addActor(defenGroup);
			/**** 钥匙画面**/
			// 钥匙光效背景帧动画
			final GSimpleAnimation keyFly = new GSimpleAnimation();
			keyFly.setAtlas(keyRegion);
			keyFly.changeAnimation("key", "g_1");
			keyFly.setPosition(230, 347);
			group.addActor(keyFly);
			// 组帧动画
			keyFly.setCompleteListener(new GAnimationManager.GAnimationCompleteListener() {
				@Override
				public void complete(Actor animation) {
					key.setVisible(false);
					keyFly.changeAnimation("g_2");
					GSound.playSound("lock.ogg");
					keyFly.setCompleteListener(new GAnimationManager.GAnimationCompleteListener() {
						@Override
						public void complete(Actor animation) {
							keyBg.setRegion(lockBgAfter, 0, 0);
							key.setRegion(keyUnlock, 0, 0);
							key.setRotation(4);
							key.translate(2.5f, -5);
							key.setVisible(true);
							keyFly.remove();
						}
					});
				}
			});

			// 获取按钮
			ScaleButton next = new ScaleButton();
			next.setBounds(148, 484, 171, 68);
			{
				next.addActor(new TextureActor(buttonBg));
				next.addActor(new TextureActor(sureRegion), 46, 10);
			}
			next.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					GSound.playSound("button.mp3");
					Util.getExit();
					hide(new Runnable() {
						@Override
						public void run() {
							GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1f),
									Util.loadingActor);
							// Runs after loadScreen has been requested, and only for this button,
							// not for close or exit.
							RankChoose.me.sureChallengeBoard();
						}
					});
				}
			});
			group.addActor(next);
		}
	}

	/** 隐藏 */
	public void hide(final Runnable runnable) {
		// Cancels the slide-in, including the pending win-sound action, so a quick close neither
		// fights the new move nor starts the sound after it has been stopped.
		group.clearActions();
		if (winSound != null)
			GSound.stopSound(winSound);
		// Slides to y -600 in 0.4 s, then runs the callback before remove(), while the panel is
		// still attached.
		Action move = CustomActions.goTo(10, -600, 0.4f);
		Action end = Actions.run(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
                remove();
            }
        });
		group.addAction(Actions.sequence(move, end));
	}

	/** 显示 */
	public static ChallengeVictoryUI show() {
		if (ui == null) {
			ui = new ChallengeVictoryUI();
		}
		ui.init();
		// init has already placed the group at y 130; it is moved above the screen here so the
		// sequence below always starts off-screen.
		ui.group.setPosition(10, -600);
		Action move = CustomActions.goTo(10, 130, 0.4f);
		Action damp = CustomActions.goTo(10, 150, 0.8f, CustomActions.damp4);
		// One-shot action: act returns true on its first call, so the sound plays once, right
		// after the damped settle to y 150 finishes.
		final Action end = new Action() {
			@Override
			public boolean act(float delta) {
				GSound.playSound("win.ogg");
				return true;
			}
		};
		ui.group.addAction(Actions.sequence(move, damp, end));
		return ui;
	}
}
