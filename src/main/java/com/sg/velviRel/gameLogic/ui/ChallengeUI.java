/*
 * Builds a single reusable challenge panel: a dimming shape over the screen and a sliding group
 * with a title, a close button, a randomly chosen animal animation with a glow behind it, a
 * two-line speech bubble and three buttons. show creates the instance on first use and puts the
 * group back above the screen. It then slides the group in, picks a new animal and its lines,
 * stores the rank array and decides whether the paid button is visible; the caller adds the
 * returned actor to a stage. Every closing path goes through hide, which slides the group out,
 * runs an optional callback and then removes the panel.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GClipGroup;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.net.RankingData;

public class ChallengeUI extends Group {

	/**
	 * Shared instance created lazily by show and reused; init runs only once, so actors built
	 * there persist across showings and only the state reset in show changes between displays.
	 */
	public static ChallengeUI ui;
	private Group group = new Group();

	private TextureRegion bgRegion = GAssetsManager.getTextureRegion("xinxiban.png");
	private TextureRegion titleRegion = GAssetsManager.getAtlasRegion("ui.pack", "44");
	private TextureRegion closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");

	private TextureRegion roleBGRegion = GAssetsManager.getTextureRegion("beiguang.png");
	private TextureRegion buttonBGRegion_red = GAssetsManager.getAtlasRegion("ui.pack", "08");
	private TextureRegion buttonBGRegion_blue = GAssetsManager.getAtlasRegion("ui.pack", "09");
	private TextureRegion buttonRegion_help = GAssetsManager.getAtlasRegion("mainui.pack", "qiuzhubig");
	private TextureRegion buttonRegion_open = GAssetsManager.getAtlasRegion("mainui.pack", "anniuzi2");
	private TextureRegion buttonRegion_challenge = GAssetsManager.getAtlasRegion("mainui.pack", "tiaozhan");
	private TextureRegion dialogueBGRegion = GAssetsManager.getAtlasRegion("ui.pack", "73");

	public ShapeActor challengeShape;
	private TextActor textUp, textDown;
	/**
	 * Initial pick only; show chooses again on every display, so this value matters only during
	 * construction.
	 */
	private String roleName = RankChoose.animalAnimations[MathUtils.random(RankChoose.animalAnimations.length - 1)];
	private TextureAtlas roleAtlas = GAssetsManager.getTextureAtlas(roleName + ".pack");

	private Group help, open, blue;
	/**
	 * Indexed as says[animal][variant][line]: the first index is the position of the chosen animal
	 * in RankChoose.animalAnimations, the second is 0 or 1 chosen at random, and the two strings
	 * go to the lower and upper text lines.
	 */
	private static String[][][] says = {
			{ { "嘻嘻！加油吧，胜利就在", "眼前" }, { "你太棒了，目标离我们又", "靠近了一步。" } },
			{ { "朝着宝石前进，让我们一", "起去打倒那小偷~" }, { "夺回宝石大作战！让那小", "偷瞧瞧我们的厉害。" } },
			{ { "哇哦！你的勇气让萌萌胆", "小的小兔也充满了斗志。" }, { "小兔欢快的掌声会为你带", "来满满的信心，加油哦~" } },
			{ { "我的歌声会带给你好运，", "向着目标进击。啦啦啦~" }, { "我要高声歌唱，胜利是属", "于你的。" } } };

	public ChallengeUI() {
		init();
	}

	/** 初始化 */
	void init() {
		setSize(GMain.gameWidth, GMain.gameHeight);
		challengeShape = new ShapeActor();
		challengeShape.setSize(GMain.gameWidth, GMain.gameHeight);
		challengeShape.setColor(0, 0, 0, 0.6f);
		addActor(challengeShape);

		addActor(group);
		{
			Actor bg = new TextureActor(bgRegion);
			group.addActor(bg);
			// 标题
			Actor title = new TextureActor(titleRegion);
			title.setPosition(108, 15);
			group.addActor(title);
			// 关闭按钮
			Actor close = new TextureButton(closeRegion);
			close.setPosition(369, 22);
			group.addActor(close);
			// Closing plays the click sound, brings the main UI back, calls Util.getExit() as
			// every button-driven close here does after show's Util.addExit, and slides the panel
			// out with no follow-up.
			close.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					GSound.playSound("button.mp3");
					MainUI.showAction();
					Util.getExit();
					hide(null);
					return true;
				}
			});
			// 人物背景光
			RoleBG roleBG = new RoleBG();
			roleBG.setPosition(240, 308);
			group.addActor(roleBG);
			{
				// 条状对话框
				TextureActor dialogueBG = new TextureActor(dialogueBGRegion);
				dialogueBG.setPosition(148, 84);
				group.addActor(dialogueBG);
				// 初始化字符集
				BitmapFont font = GAssetsManager.getBitmapFont("teach.fnt");
				TextActor.TextFont fontGroup = new TextActor.TextFont();
				fontGroup.clear();
				// 下边提示文字
				textDown = new TextActor(font, "哇哦！你的勇气让萌萌胆", false);
				textDown.setColor(0.0f, 17 / 255f, 105 / 255f, 1.0f);
				fontGroup.addActor(textDown);
				// 上边提示文字
				textUp = new TextActor(font, "小的小兔也充满了斗志。", false);
				textUp.setColor(0.0f, 17 / 255f, 105 / 255f, 1.0f);
				textUp.setY(35);
				fontGroup.addActor(textUp);
				fontGroup.setScale(0.65f);
				fontGroup.setPosition(164, 115);
				group.addActor(fontGroup);
			}

			// 人物
			role = new GSimpleAnimation();
			role.setPosition(236, 308);
			GClipGroup clipGroup = new GClipGroup();
			// Limits the animation's drawing to a 480 by 440 area of the group.
			clipGroup.setClipArea(0, 0, 480, 440);
			clipGroup.addActor(role);
			group.addActor(clipGroup);

			help = new Group();
			help.setBounds(88, 400, 310, 68);
			help.setOrigin(155, 34);
			{
				TextureActor helpIcon = new TextureActor(buttonRegion_help);
				helpIcon.setPosition(95, 13);
				help.addActor(new TextureActor(buttonBGRegion_red));
				help.addActor(helpIcon);
			}
			group.addActor(help);

			open = new Group();
			open.setBounds(88, 460, 310, 68);
			open.setOrigin(155, 34);
			{
				open.addActor(new TextureActor(buttonBGRegion_red));
				TextureActor char1 = new TextureActor(buttonRegion_open);
				char1.setPosition(53, 7);
				// The badge from MainUI.smallBox is kept in a field because show toggles its
				// visibility on each display.
				smallBox = MainUI.smallBox(Global.firstLottery, 280, 29);
				open.addActor(char1);
				open.addActor(smallBox);
			}
			group.addActor(open);

			blue = new Group();
			blue.setBounds(88, 520, 310, 68);
			blue.setOrigin(155, 34);
			{
				blue.addActor(new TextureActor(buttonBGRegion_blue));
				TextureActor char2 = new TextureActor(buttonRegion_challenge);
				char2.setPosition(88, 7);
				blue.addActor(char2);
			}
			group.addActor(blue);
			{
				// Each button shrinks to 0.9 on press and returns to full size on release;
				// returning true from touchDown makes scene2d deliver the matching touchUp, where
				// the real action happens, even if the pointer is released off the button.
				help.addListener(new InputListener() {
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						GSound.playSound("button.mp3");
						help.addAction(Actions.scaleTo(0.9f, 0.9f, 0.15f));
						return true;
					}

					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						GStage.addToLayer(GLayer.top, RankingData.showOpen());
						help.addAction(Actions.scaleTo(1.0f, 1.0f, 0.15f));
					}
				});
				open.addListener(new ClickListener() {
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						open.addAction(Actions.scaleTo(0.9f, 0.9f, 0.15f));
						GSound.playSound("button.mp3");
						return true;
					}

					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						open.addAction(Actions.scaleTo(1.0f, 1.0f, 0.15f));
						// Only when Global.changeMoney(-59) returns true does the panel close and
						// run the reward steps; otherwise ConfigUI.fee15() is called and the panel
						// stays open.
						if (Global.changeMoney(-59)) {
							Util.getExit();
							hide(new Runnable() {
								@Override
								public void run() {
									Global.startTime = 1;
									// Maps the current fruit to a group index in steps of 16 from
									// 36, e.g. curFruit 52 gives (52 - 36) / 16 = 1, and 67 also
									// gives 1 by integer division.
									int index = (RankChoose.curFruit - 36) / 16;
									// Submits scores[2] of each of the first three ranks in
									// challengeRank together with its position i, so the array
									// passed to show needs at least three entries.
									for (int i = 0; i < 3; i++) {
										Global.submitScore(Data.getRankData(challengeRank[i]).scores[2], index, i);
									}
									// These steps run from hide's callback, after the slide-out
									// finishes and before the panel is removed.
									MainUI.isFirstLottery(Global.firstLottery, new Runnable() {
										@Override
										public void run() {
											MainUI.showAction();
											RankChoose.autoNext = true;
											RankChoose.me.yunLock.change();
											GMessage.notification(false, 1, 0);
										}
									});
								}
							});
						} else {
							ConfigUI.fee15();
						}
					}
				});
				blue.addListener(new ClickListener() {
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						blue.addAction(Actions.scaleTo(0.9f, 0.9f, 0.15f));
						GSound.playSound("button.mp3");
						return true;
					}

					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						blue.addAction(Actions.scaleTo(1.0f, 1.0f, 0.15f));
						Util.getExit();
						// The same rank array is handed to ChallengeStart.show only after the
						// slide-out finishes.
						hide(new Runnable() {
							@Override
							public void run() {
								GStage.addToLayer(GLayer.ui, ChallengeStart.show(challengeRank));
							}
						});
					}
				});
			}
		}
	}

	/**
	 * Set by show and read by the open and challenge button handlers; null until the first show.
	 */
	private int[] challengeRank;

	private void hide(final Runnable runnable) {
		// Keeps the current x and moves the group to y -650 over 0.3 s; the callback runs before
		// remove(), so it executes while the panel is still attached to its parent.
		Action move = Actions.moveTo(group.getX(), -650, 0.3f, Interpolation.pow2In);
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

	private GSimpleAnimation role;
	Actor smallBox;

	/** 显示对话框 */
	public static ChallengeUI show(int[] ranks) {
		if (ui == null)
			ui = new ChallengeUI();
		// Reset off-screen each time so a reused instance always animates in from the same place,
		// wherever a previous hide left it.
		ui.group.setPosition(10, -600);
		// Exit handler for this panel; it hides without a callback and restores the main UI, the
		// same as the close button.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				ui.hide(null);
				MainUI.showAction();
			}
		});
		ui.smallBox.setVisible(!Global.firstLottery);
		// Slides to y 130 in 0.2 s, then settles at y 150 over 0.4 s with the damp2 curve.
		Action move = CustomActions.goTo(10, 130, 0.2f);
		Action damp = CustomActions.goTo(10, 150, 0.4f, CustomActions.damp2);
		ui.group.addAction(Actions.sequence(move, damp));
		// 随机人物
		int rnum = MathUtils.random(RankChoose.animalAnimations.length - 1);
		ui.roleName = RankChoose.animalAnimations[rnum];
		ui.roleAtlas = GAssetsManager.getTextureAtlas(ui.roleName + ".pack");
		ui.role.setAtlas(ui.roleAtlas);
		ui.role.changeAnimation(ui.roleName, "g_0");

		// 随机文字
		String[] ss = getText(rnum);
		ui.textDown.setText(ss[0]);
		ui.textUp.setText(ss[1]);
		ui.challengeRank = ranks;

		// When Global.getCount reports 3 for these ranks the paid button is hidden; any other
		// count shows it.
		if (Global.getCount(RankChoose.curFruit, ranks) == 3) {
			ui.open.setVisible(false);
		} else {
			ui.open.setVisible(true);
		}
		return ui;
	}

	public static String[] getText(int id) {
		// MathUtils.random(0, 1) is inclusive, so either of the two variants can be chosen.
		int index = MathUtils.random(0, 1);
		return says[id][index];
	}

	class RoleBG extends Actor {

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			// Draws the glow additively so it brightens what is behind it, then resets the blend
			// function so later draws in the same batch are not additive.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			batch.setColor(getColor());
			batch.draw(roleBGRegion, getX() - roleBGRegion.getRegionWidth() / 2,
					getY() - roleBGRegion.getRegionWidth() / 2);
			batch.setBlendFunction(770, 771);
		}
	}
}
