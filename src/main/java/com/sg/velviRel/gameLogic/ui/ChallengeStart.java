/*
 * A singleton overlay panel for a sequence of three timed challenge ranks. show() slides the panel
 * in and stores the rank ids, and info() works out how many of them are cleared. info() then
 * redraws the three lock slots and picks one of three bottom panels: start the next challenge,
 * wait out a 24-hour cooldown, or all challenges done. A GTimer started from Global.startTime
 * drives the countdown shown by act(). When the timer fires, it swaps in the start panel. Starting
 * a challenge hides this panel and then adds a StartChallengeUI to the top layer.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.exSprite.GShapeSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.DialogButton;
import com.sg.velviRel.gameLogic.base.GTimer;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;

public class ChallengeStart extends Group {

	/**
	 * Single shared instance created lazily by show(); the constructor and init() therefore run
	 * only once, and later calls reuse every actor built here.
	 */
	public static ChallengeStart ui;

	/**
	 * Number of challenge slots; sizes rankState and the loop in init(), and rank equal to it
	 * means every challenge is cleared.
	 */
	private final static int challengeRankNum = 3;
	private Actor close;

	private Group group, bgGroup;

	/**
	 * index is computed in info() from RankChoose.curFruit; count receives challengeIndex when a
	 * challenge is launched.
	 */
	public static int index, count;

	/**
	 * Static so the notification toggle's last state survives each rebuild of the wait panel.
	 */
	public static boolean isNotice = true;

	private TextureRegion[] rankBGRegions;
	private TextureRegion closeRegion;

	private TextureRegion taskBGRegion, taskIconRegion, taskCharRegion, taskNumRegion, boardRegion, pandaRegion,
			challenge2Region, challenge3Region;
	public boolean isChallenge;
	private Group panel;

	private TextureRegion titleRegion, bgRegion, diguan, dialogRegion, dialogbgRegion;

	private TextureRegion rankNumRegion;

	private TextureRegion timeNumRegion;

	private TextureRegion sureRegion;

	private TextureRegion sureCharRegion;

	private TextureRegion fulfilTaskRegion;

	private TextureRegion fulfilChallengeRegion;

	private TextureRegion waitRegion;

	private TextureRegion buttonBGRegion_red;

	private TextureRegion buttonSkipRegion;

	private TextureRegion buttonRegion_challenge;

	private int challengeIndex;

	private int rank;

	/**
	 * Lock animation names indexed by slot state: states 0 and 1 use g_1 and state 2 uses g_2,
	 * matching rankBGRegions by index.
	 */
	private String[] lockAnimations = new String[] { "g_1", "g_1", "g_2" };

	private GSimpleAnimation[] rankLocks;

	/**
	 * Initial per-slot state used only by init() to pick background and lock; the constructor sets
	 * slot 0 to 1, leaving slots 1 and 2 at 0 with their locks hidden.
	 */
	private int[] rankState = new int[challengeRankNum];

	/**
	 * Default rank ids, replaced by the array passed to show() before info() reads them.
	 */
	public int[] challengeRank = { 202, 203, 204 };

	private GTimer timer;

	private GNumSprite num, challengeTime;

	private TextureActor[] rankLockBGs;

	/**
	 * When true, updateLock() plays the unlock effect on the most recently cleared slot;
	 * updateLock() resets it to false, so it plays once per setting.
	 */
	public static boolean animation = false;

	public ChallengeStart() {
		group = new Group();
		bgRegion = GAssetsManager.getTextureRegion("xinxiban.png");

		titleRegion = GAssetsManager.getAtlasRegion("mainui.pack", "146");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
		rankBGRegions = new TextureRegion[3];
		rankBGRegions[0] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm016");
		rankBGRegions[1] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm015");
		rankBGRegions[2] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm014");

		taskBGRegion = GAssetsManager.getAtlasRegion("ui.pack", "11");
		taskIconRegion = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm018");
		taskCharRegion = GAssetsManager.getAtlasRegion("ui.pack", "mubiao");
		taskNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");

		boardRegion = GAssetsManager.getTextureRegion("mubiaoban.png");
		pandaRegion = GAssetsManager.getTextureRegion("teach/jiaoxuejm011.png");

		fulfilTaskRegion = GAssetsManager.getAtlasRegion("mainui.pack", "tiaozhan");

		fulfilChallengeRegion = GAssetsManager.getAtlasRegion("mainui.pack", "tiaozhan1");

		waitRegion = GAssetsManager.getAtlasRegion("mainui.pack", "dengdai");

		challenge2Region = GAssetsManager.getAtlasRegion("mainui.pack", "tiaozhan2");

		challenge3Region = GAssetsManager.getAtlasRegion("mainui.pack", "tiaozhan3");

		sureRegion = GAssetsManager.getAtlasRegion("ui.pack", "01");

		dialogbgRegion = GAssetsManager.getAtlasRegion("ui.pack", "shengming8");
		dialogRegion = GAssetsManager.getAtlasRegion("ui.pack", "shengming7");

		diguan = GAssetsManager.getAtlasRegion("ui.pack", "diguan");

		rankNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "gameguanka");

		timeNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi6");

		// Cuts a 77x32 sub-region at (0, 64) out of 141.png for the confirm button label.
		sureCharRegion = GRes.createRegionFromTextureRegion(GAssetsManager.getTextureRegion("141.png"), 0, 64, 77, 32);

		buttonBGRegion_red = GAssetsManager.getAtlasRegion("ui.pack", "08");

		buttonSkipRegion = GAssetsManager.getAtlasRegion("mainui.pack", "tiaoguo24");

		buttonRegion_challenge = GAssetsManager.getAtlasRegion("mainui.pack", "tiaozhan");

		// Loads the "i013" animation data that the rankLocks animations refer to in init() and
		// updateLock().
		GAssetsManager.getGameData("i013", Util.animationLoad);

		rankState[0] = 1;

		init();
	}

	void init() {
		this.setSize(GMain.gameWidth, GMain.gameHeight);
		// Half-transparent black layer under the panel, covering the whole screen.
		ShapeActor shape = new ShapeActor();
		shape.setSize(GMain.gameWidth, GMain.gameHeight);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);
		addActor(group);
		Actor bg = new TextureActor(bgRegion);
		group.addActor(bg);

		Actor title = new TextureActor(titleRegion);
		title.setPosition(160, 15);
		group.addActor(title);

		close = new TextureButton(closeRegion);
		close.setPosition(369, 22);
		group.addActor(close);
		close.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(null);
				MainUI.showAction();

				// When all challenges are cleared, closing does the same follow-up as the success
				// panel's confirm button.
				if (isChallenge) {
					RankChoose.autoNext = true;
					RankChoose.me.yunLock.change();
				}
				Util.getExit();
				return true;
			}
		});

		Group[] lockRank = new Group[3];
		rankLocks = new GSimpleAnimation[3];
		rankLockBGs = new TextureActor[3];
		// Builds one 127x126 touch group per slot, spaced 117 apart from x 53.5 (slot 2 lands at
		// 287.5).
		for (int i = 0; i < challengeRankNum; i++) {
			float tx = 53.5f, ty = 117;
			lockRank[i] = new Group();
			lockRank[i].setSize(127, 126);

			lockRank[i].setPosition(tx + i * 117, ty);
			lockRank[i].addListener(getInputListener(i));
			lockRank[i].setColor(Color.RED);
			group.addActor(lockRank[i]);

			rankLockBGs[i] = new TextureActor(rankBGRegions[rankState[i]], 63, 63);
			rankLockBGs[i].setPosition(63.5f, 63);
			lockRank[i].addActor(rankLockBGs[i]);

			rankLocks[i] = new GSimpleAnimation();
			rankLocks[i].setAtlas(GAssetsManager.getTextureAtlas("ui.pack"));
			rankLocks[i].changeAnimation("i013", lockAnimations[rankState[i]], (byte) 2, false);
			rankLocks[i].setPosition(63.5f, 63);
			// A slot in state 0 shows only its background, with the lock hidden.
			rankLocks[i].setVisible(rankState[i] != 0);
			lockRank[i].addActor(rankLocks[i]);

		}

		// Shared target-score sprite; challenge() reparents it into each new start panel, and
		// info() sets its value.
		num = new GNumSprite(taskNumRegion, 20000, 0);
		num.setPosition(130, 154);

		timer = new GTimer("challengeTimer");
		// Shared countdown sprite in hh:mm:ss form; waitChallenge() reparents it, and act() and
		// the timer trigger update it.
		challengeTime = GNumSprite.getNumSprite(timeNumRegion, "00:00:00", ":-", -5, (byte) 4);

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Refreshes the countdown every frame while the timer runs, so the wait panel shows live
		// remaining time.
		if (timer.isActive()) {
			long time = timer.getRemainTime();
			challengeTime.setNum(formatTime(time));
		}
	}

	/**
	 * Splits milliseconds into zero-padded hours, minutes and seconds. For example, 3723500 ms
	 * gives 3723 s, then 1 h with 123 s left, then 2 min and 3 s, which yields "01:02:03". Hours
	 * are not capped, so 100 hours prints as "100:00:00".
	 */
	private String formatTime(long millis) {
		int temp = (int) (millis / 1000);

		int hour = temp / 3600;
		temp %= 3600;

		int min = temp / 60;

		int sec = temp % 60;

		return new StringBuilder().append(hour < 10 ? "0" : "").append(hour).append(":").append(min < 10 ? "0" : "").append(min).append(":").append(sec < 10 ? "0" : "")
				.append(sec).toString();
	}

	/**
	 * Slides the panel off the top in 0.3 s and only then runs the callback and detaches this
	 * group. Callers use the callback to add the next screen after the panel has left.
	 */
	void hide(final Runnable runnable) {
		Action action1 = Actions.moveTo(group.getX(), -650, 0.3f, Interpolation.pow2In);

		Action action2 = Actions.run(new Runnable() {

			@Override
			public void run() {
				if (runnable != null)
					runnable.run();
				remove();
				System.err.println("ChallengeStart.hide.run.remove===" + (ChallengeStart.this == null));
			}
		});
		group.addAction(Actions.sequence(action1, action2));
	}

	/**
	 * Builds the "start challenge" panel showing the 1-based challenge number and the target score
	 * for challengeIndex.
	 */
	private Group challenge() {
		Group group = new Group();
		group.setSize(480, 330);

		TextureActor taskTile = new TextureActor(fulfilTaskRegion);
		taskTile.setPosition((480 - taskTile.getWidth()) / 2, 25);
		group.addActor(taskTile);

		TextureActor guanka = new TextureActor(diguan);
		guanka.setPosition((480 - guanka.getWidth()) / 2, 100);
		group.addActor(guanka);

		GNumSprite gNum = new GNumSprite(rankNumRegion, challengeIndex + 1, 0);
		gNum.setPosition(230, 104);
		group.addActor(gNum);

		TextureActor taskBG = new TextureActor(taskBGRegion);
		group.addActor(taskBG);
		taskBG.setPosition((480 - taskBG.getWidth()) / 2, 135);

		TextureActor icon = new TextureActor(taskIconRegion);
		icon.setPosition(taskBG.getX(), 144);
		group.addActor(icon);

		Actor mubiao = new TextureActor(taskCharRegion);
		mubiao.setPosition(taskBG.getX() + icon.getWidth() + 5, 152);
		group.addActor(mubiao);

		// Adding the shared num here takes it out of whichever panel held it before.
		num.setPosition(222, 154);
		group.addActor(num);

		ScaleButton button = new ScaleButton();
		button.setBounds(88, 240, 310, 68);
		button.addActor(new TextureActor(buttonBGRegion_red));
		Actor char1 = new TextureActor(buttonRegion_challenge);
		char1.setPosition(88, 7);
		button.addActor(char1);
		group.addActor(button);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				// Ignores taps while the cooldown runs or after all challenges are cleared.
				if (timer.isActive() || isChallenge) {
					return;
				}
				count = challengeIndex;
				RankChoose.curRank = challengeRank[challengeIndex];
				Util.getExit();
				// The StartChallengeUI is added only after the hide animation finishes.
				hide(new Runnable() {

					@Override
					public void run() {
						GStage.addToLayer(GLayer.top,
								StartChallengeUI.show(challengeRank[challengeIndex], false)
								);
					}
				});
			}
		});
		return group;

	}

	private Group waitChallenge() {
		Group group = new Group();
		group.setSize(480, 330);

		TextureActor fulfilChallenge = new TextureActor(fulfilChallengeRegion);
		fulfilChallenge.setPosition((480 - fulfilChallenge.getWidth()) / 2, 10);
		group.addActor(fulfilChallenge);

		TextureActor waitActor = new TextureActor(waitRegion);
		waitActor.setPosition((480 - waitActor.getWidth()) / 2, 110);
		group.addActor(waitActor);

		// Reparents the shared countdown sprite into this panel.
		challengeTime.setPosition(244, 155);
		group.addActor(challengeTime);



		TextureActor challenge3 = new TextureActor(challenge3Region);
		challenge3.setPosition((480 - challenge3.getWidth()) / 2, 180);
		group.addActor(challenge3);

		DialogButton dButton = new DialogButton(dialogbgRegion, dialogRegion);
		dButton.setPosition((480 - dButton.getWidth()) / 2, 210);
		// Turning the toggle on schedules a notification with the current remaining time, and
		// turning it off cancels it; either way isNotice keeps the choice.
		dButton.setListen(new DialogButton.DialogListen() {
			@Override
			public void on(boolean isOpen) {
				Gdx.app.debug("TestScreen.init().new DialogListen() {...}.on", "服务被开启" + isOpen);
				isNotice = isOpen;
				GMessage.notification(true, 1, timer.getRemainTime());
			}

			@Override
			public void off(boolean isOpen) {
				Gdx.app.debug("TestScreen.init().new DialogListen() {...}.off", "服务被关闭" + isOpen);
				isNotice = isOpen;
				GMessage.notification(false, 1, timer.getRemainTime());
			}
		});
		// Starts the toggle in the last saved state.
		dButton.setNotice(isNotice);
		group.addActor(dButton);

		Group button = new Group();
		button.setBounds(88, 260, 310, 68);
		button.addActor(new TextureActor(buttonBGRegion_red));
		Actor char1 = new TextureActor(buttonSkipRegion);
		char1.setPosition(20, 10);
		button.addActor(char1);
		group.addActor(button);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Multi-tap clicks are dropped so one quick double tap cannot charge twice.
				if (getTapCount() > 1)
					return;
				// pay to skip the remaining wait time
				if (Global.changeMoney(-19)) {
					// Ends the cooldown at once, cancels the scheduled notification, and moves
					// Global.startTime back 24 hours. A timer later begun from that start then
					// sees its full 86400000 ms window already elapsed.
					timer.skipTime();
					GMessage.notification(false, 1, timer.getRemainTime());
					Global.startTime = System.currentTimeMillis() - 86400000L;
				} else {
					ConfigUI.fee15();
				}
				GSound.playSound("button.mp3");
			}
		});

		return group;
	}

	/**
	 * Builds the "all challenges done" panel, whose confirm button closes this UI and triggers
	 * RankChoose.me.yunLock.change().
	 */
	private Group challengeSuccess() {
		Group group = new Group();
		group.setSize(480, 330);

		TextureActor challenge2 = new TextureActor(challenge2Region);
		challenge2.setPosition((480 - challenge2.getWidth()) / 2, 40);
		group.addActor(challenge2);

		ScaleButton button = new ScaleButton();
		button.setBounds(155, 240, 171, 68);
		button.addActor(new TextureActor(sureRegion));
		Actor char1 = new TextureActor(sureCharRegion);
		char1.setPosition(40, 12);
		button.addActor(char1);
		group.addActor(button);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");

				Util.getExit();
				hide(null);
				MainUI.showAction();

				RankChoose.autoNext = true;
				RankChoose.me.yunLock.change();

			}
		});

		return group;
	}

	/**
	 * Registers a back/exit action that closes the panel. It then derives the number of cleared
	 * challenges from Global.getCount and picks the lock display and bottom panel.
	 */
	void info() {
		Util.addExit(new Runnable() {

			@Override
			public void run() {
				hide(null);
				MainUI.showAction();
			}
		});

		rank = Global.getCount(RankChoose.curFruit, challengeRank);
		// Integer division, for example curFruit 52 gives (52 - 36) / 16 = 1.
		index = (RankChoose.curFruit - 36) / 16;

		// Three cleared means nothing is left to play, so the success panel is shown and no timer
		// is started.
		isChallenge = rank == challengeRankNum;

		updateLock();

		if (!isChallenge) {

			// Cooldown of 86400000 ms (24 hours) counted from Global.startTime. When it fires, the
			// slot at index rank gets its state-1 background and visible lock, the clock is
			// refreshed, and the start panel replaces the wait panel.
			timer.begin(Global.startTime, 86400000L, new GTimer.GTimeTrigger() {

				@Override
				public void run() {

					rankLockBGs[rank].setRegion(rankBGRegions[1], 63, 63);
					rankLocks[rank].setVisible(true);

					long time = timer.getRemainTime();
					challengeTime.setNum(formatTime(time));

					addPanel(challenge());
				}
			});

			// The next challenge to play is the one right after the cleared ones, for example rank
			// 1 means challengeRank[1].
			challengeIndex = rank;
			num.setNum(Data.getRankData(challengeRank[challengeIndex]).scores[0]);
			// The wait panel is added only while the cooldown is still running.
			if (!timer.isComplete()) {
				addPanel(waitChallenge());
			}

		} else {
			addPanel(challengeSuccess());
		}
	}

	/**
	 * Returns the touch handler for slot id. Returning true from touchDown is needed, since
	 * scene2d only delivers touchUp to a listener that accepted the touchDown.
	 */
	private InputListener getInputListener(final int id) {

		return new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("buttonother.ogg");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				// Hint 1 is shown for cleared slots and hint 3 for slots beyond the next one. On
				// the next slot, hint 2 appears while the cooldown runs; otherwise the tap
				// launches the challenge just like the start button.
				if ( isChallenge ) {
					hintGroup(1);
				} else if ( challengeIndex > id ) {
					hintGroup(1);
				} else if ( challengeIndex < id ) {
					hintGroup(3);
				} else if (  ( challengeIndex == id ) ) {
					if ( timer.isActive() )
						hintGroup(2);
					else {
						count = challengeIndex;
						RankChoose.curRank = challengeRank[challengeIndex];
						Util.getExit();
						hide(new Runnable() {

				@Override
				public void run() {
							GStage.addToLayer(GLayer.top,
									StartChallengeUI.show(challengeRank[challengeIndex], false)
							);
				}
			});
					}
				}
			}
		};
		}

	/**
	 * Shows hint board "baby" + num with a panda on a new full-screen top-layer group. Each call
	 * builds a fresh group and replaces the bgGroup field.
	 */
	private void hintGroup(int num) {

		bgGroup = new Group();
		bgGroup.setSize(GMain.gameWidth, GMain.gameHeight);
		GStage.addToLayer(GLayer.top, bgGroup);

		// The transparent full-screen rectangle gives bgGroup a hit area everywhere, so a tap
		// anywhere dismisses the hint and does not reach the panel below.
		GShapeSprite dangBan = new GShapeSprite();
		dangBan.createRectangle(true, 0, 0, GMain.gameWidth, GMain.gameHeight);
		dangBan.setColor(0, 0, 0, 0);
		bgGroup.addActor(dangBan);

		Group hintGroup = new Group();
		hintGroup.setSize(480, 300);
		bgGroup.addActor(hintGroup);
		Group boardGroup = new Group();
		boardGroup.setPosition(500, 370);
		TextureActor board = new TextureActor(boardRegion);
		board.setPosition(0, 0);
		boardGroup.addActor(board);
		TextureActor babyWord = new TextureActor(GAssetsManager.getAtlasRegion("mainui.pack", "baby" + num));
		babyWord.setPosition(80, 35);
		boardGroup.addActor(babyWord);
		// The board waits 0.1 s and then slides in from x 500 to 0 in 0.2 s; the panda slides from
		// 500 to 372.
		boardGroup.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveTo(0, 370, 0.2f)));
		GSound.playSound("menuin.ogg");
		hintGroup.addActor(boardGroup);

		TextureActor pandaActor = new TextureActor(pandaRegion);
		pandaActor.setPosition(500, 270);
		pandaActor.addAction(Actions.moveTo(372, 270, 0.2f));
		hintGroup.addActor(pandaActor);

		// Dismissal slides the hint group to x 500 in 0.15 s and then removes it from the stage.
		bgGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("menuout.ogg");
				Action actionTwo = Actions.moveTo(500, 0, 0.15f);
				bgGroup.addAction(Actions.sequence(actionTwo, Actions.removeActor()));
			}
		});
	}

	/**
	 * Swaps the bottom panel at y 240. The new panel is built before this runs, so the shared num
	 * and challengeTime sprites have already moved into it before the old panel is cleared.
	 */
	private void addPanel(Group panelGroup) {
		if (panel != null) {
			group.removeActor(panel);
			panel.clear();
		}
		panel = panelGroup;
		panel.setY(240);
		group.addActor(panel);
	}

	/**
	 * Marks slots 0 to rank-1 as cleared, with background state 2 and lock g_2. For example, rank
	 * 2 with animation set shows slot 0 cleared at once and plays the unlock sequence on slot 1.
	 */
	private void updateLock() {
		for (int i = 0; i < rank; i++) {
			// The last cleared slot first shows state 1 and plays the g_0 animation, and a polling
			// action waits for it to finish. It then switches to state 2, plays the unlock sound,
			// and adds a particle effect at x 117 + index * 117.
			if (i == rank - 1 && animation) {
				rankLockBGs[i].setRegion(rankBGRegions[1], 63, 63);
				rankLocks[i].setPosition(60, 60.5f);
				rankLocks[i].changeAnimation("i013", lockAnimations[1], (byte) 2, false);
				rankLocks[i].changeAnimation("g_0");
				final int index = i;
				rankLocks[i].addAction(new Action() {
					@Override
					public boolean act(float delta) {
						if (rankLocks[index].isFinished()) {
							rankLockBGs[index].setRegion(rankBGRegions[2], 63, 63);
							rankLocks[index].changeAnimation(lockAnimations[2]);

							XparticleActor actor = XparticleActor.getInstance("tiaozhanunlock", RankChoose.me.effectAtlas);
							actor.setPosition(117 + index * 117, 180);
							GSound.playSound("buttonstart.ogg");
							group.addActor(actor);
							return true;
						}
						return false;
					}
				});
			} else {
				rankLockBGs[i].setRegion(rankBGRegions[2], 63, 63);
				rankLocks[i].changeAnimation("i013", lockAnimations[2], (byte) 2, false);
				rankLocks[i].setPosition(60, 60.5f);
			}
			rankLocks[i].setVisible(true);
		}
		animation = false;
	}

	/**
	 * Creates the singleton on first use, then slides the panel from y -600 to 130 in 0.2 s and
	 * settles it at 150 with the damp2 easing.
	 */
	public static ChallengeStart show(int[] ranks) {
		if (ui == null) {
			ui = new ChallengeStart();
		}

		ui.group.setPosition(10, -600);
		Action action1 = CustomActions.goTo(10, 130, 0.2f);
		Action action2 = CustomActions.goTo(10, 150, 0.4f, CustomActions.damp2);
		ui.group.addAction(Actions.sequence(action1, action2));

		// Must be set before info(), which reads challengeRank to count cleared ranks and to look
		// up the target score.
		ui.challengeRank = ranks;

		ui.info();

		return ui;
	}

}
