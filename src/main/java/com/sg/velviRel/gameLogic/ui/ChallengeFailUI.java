/*
 * Builds and animates a modal "level failed" panel over the game screen. show() reuses one lazily
 * created instance and calls init(), which rebuilds every child each time: a dimming layer, then a
 * content group with a failure message chosen from the level's task type and outcome, the level
 * number (outside challenge mode), the score, and close and replay buttons. show() then slides the
 * group from y -600 to its resting place and plays the lose sound. hide() slides the group back to
 * -600, runs the caller's callback, and detaches the panel. The close button, the registered exit
 * callback and the replay button all leave through hide().
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.transitions.GTransitionFade;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;

public class ChallengeFailUI extends Group {
    /**
     * Single shared instance created by show(); because it is reused, init() must clear whatever
     * the previous showing left behind.
     */
    private static ChallengeFailUI ui;
    /**
     * Stopped by every exit path; show() plays the same file name as a literal.
     */
    private String failSound = "lose.ogg";
    private TextActor textActor;
    /**
     * Holds all panel content except the dim layer, so the slide animations move everything
     * together while the dim layer stays put.
     */
    private Group group = new Group();

    private TextureRegion bg = GAssetsManager.getTextureRegion("xinxiban.png");
    private TextureRegion buttonBg = GAssetsManager.getAtlasRegion("ui.pack", "01");
    /**
     * Replay label cut from a 141x45 sub-rectangle starting 225 pixels down the source image.
     */
    private TextureRegion replayRegion = GRes.createRegionFromTextureRegion(
            GAssetsManager.getTextureRegion("anniuzi1.png"), 0, 225, 141, 45);
    private TextureRegion fail = GAssetsManager.getAtlasRegion("ui.pack", "39");
    private TextureRegion dialogRegion = GAssetsManager.getAtlasRegion("ui.pack", "73");
    private TextureRegion diguan = GAssetsManager.getAtlasRegion("ui.pack", "diguan");
    private TextureRegion rankNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi5");
    private TextureRegion close = GAssetsManager.getAtlasRegion("ui.pack", "29");
    private TextureRegion defen = GAssetsManager.getAtlasRegion("ui.pack", "bigScore");
    private TextureRegion defenNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");
    private TextureRegion defenBg = GAssetsManager.getAtlasRegion("ui.pack", "11");
    private TextureAtlas atlas = GAssetsManager.getTextureAtlas("panda.pack");

    BitmapFont font;
    /**
     * Loads the animation that init() later shows through the cry actor, so the animation is ready
     * before the first init().
     */
    public ChallengeFailUI() {
        GAnimationManager.load("i018");//熊猫哭
        font = GAssetsManager.getBitmapFont("teach.fnt");
    }

    /**
     * Filled by init() for the current rank; its scores[0] is the threshold the failure message is
     * tested against.
     */
    Data.RankData data;
    public void init() {
        // In libGDX, Group.clear() removes children, actions and listeners, so a re-shown panel
        // does not stack old actors or a pending particle delay.
        clear();
        group.clear();
        setSize(GMain.gameWidth, GMain.gameHeight);

        // Exit callback (such as a back action) that slides the panel out, stops the fail sound
        // and returns to the rank chooser.
        Util.addExit(new Runnable() {

            @Override
            public void run() {
                hide(new Runnable() {
                    @Override
                    public void run() {
                        GSound.stopSound(failSound);
                        GameRank.me.loadScreen(RankChoose.getInstance(),
                                GTransitionFade.init(1), Util.loadingActor);

                    }
                });

            }
        });

        ShapeActor shape = new ShapeActor();
        shape.setSize(GMain.gameWidth, GMain.gameHeight);
        shape.setColor(0, 0, 0, 0.6f);
        addActor(shape);

        group.setPosition(10, 130);
        addActor(group);

        Actor bgActor = new TextureActor(bg);
        group.addActor(bgActor);

        Actor title = new TextureActor(fail);
        title.setPosition(135, 10);
        group.addActor(title);

        TextureActor dialogActor = new TextureActor(dialogRegion);
        dialogActor.setPosition(103, 82);
        group.addActor(dialogActor);

        String text1 = "你未集齐所有果\n子！";
        String text2 = "你未消除所有冰\n块！";
        String text3 = "你未消除所有指定\n宝石！";
        String text4 = "你未达到目标分\n数！";
        String text5 = "你未在规定时间内\n达到目标分数！";
        String text6 = "你已按下“退出”按钮！";

        data = Data.getRankData(RankChoose.curRank);

        // Cases 2 to 4 prefer the score message when the task itself was met but the score fell
        // short. For example, task completed with score 800 and scores[0] 1000 gives text4; an
        // unfinished task gives the task-specific text.
        switch (StartUI.getTask(data.taskType)) {
            case 1:
                textActor = new TextActor(font, text4, true);
                break;
            case 2:
                if (GameRank.task.isCompleted()
                        && GameRank.score < data.scores[0]) {
                    textActor = new TextActor(font, text4, true);

                } else {
                    textActor = new TextActor(font, text2, true);
                }
                break;
            case 3:
                if (GameRank.task.isCompleted()
                        && GameRank.score < data.scores[0]) {
                    textActor = new TextActor(font, text4, true);

                } else {
                    textActor = new TextActor(font, text1, true);
                }
                break;
            case 4:
                if (GameRank.task.isCompleted()
                        && GameRank.score < data.scores[0]) {
                    textActor = new TextActor(font, text4, true);

                } else {
                    textActor = new TextActor(font, text3, true);
                }
                break;
            case 5:
                textActor = new TextActor(font, text5, true);
                break;
            // Any task value not listed, including 0, falls back to the "pressed exit" message.
            default:
                textActor = new TextActor(font, text6, true);
                break;
        }

        // Dark blue text: RGB 0, 17/255, 122/255, fully opaque.
        textActor.setColor(0, 17 / 255f, 122 / 255f, 1);
        textActor.setScale(0.9f);
        textActor.setPosition(125, 115);
        group.addActor(textActor);

        //非挑战副本的话
        if (!GameRank.isChallenge) {

            // The level badge and number appear only in normal levels, not challenge runs.
            Actor diguanActor = new TextureActor(diguan);
            diguanActor.setPosition(26, 36);
            group.addActor(diguanActor);

            GNumSprite sprite = new GNumSprite(rankNumRegion, GameRank.me.mapID, null, 0, 4);
            sprite.setPosition(75, 50);
            group.addActor(sprite);
        }

        Actor closeActor = new TextureButton(close);
        closeActor.setPosition(369, 22);
        group.addActor(closeActor);

        // Uses touchDown rather than click, so it fires on press; returning true claims the touch
        // for this button.
        closeActor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                GSound.playSound("button.mp3");

                // The failSound check is always true as written, since nothing reassigns the
                // field.
                if (failSound != null)
                    GSound.stopSound(failSound);

                hide(new Runnable() {
                    @Override
                    public void run() {

                        GameRank.me.loadScreen(RankChoose.getInstance(),
                                GTransitionFade.init(1), Util.loadingActor);
                        Util.getExit();
                    }
                });
                return true;
            }
        });

        // Heart particle appears 1.5 seconds after init(); it is added to group, so it moves with
        // any later slide.
        group.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
            @Override
            public void run() {

                XparticleActor life = XparticleActor.getInstance("xin",
                        GameRank.effectAtlas);
                life.setPosition(360, 150);
                group.addActor(life);
            }
        })));

        // Base panda animation drawn first; the crying overlay added after it renders above it.
        GSimpleAnimation panda = GSimpleAnimation.getInstance("panda", "g_0", atlas);
        panda.setPosition(225, 370);
        group.addActor(panda);

        GSimpleAnimation cry = new GSimpleAnimation("i018", "g_1");
        cry.setPosition(235, 290);
        group.addActor(cry);

        //---------------------分数-----------------------
        Group defenGroup = new Group();

        Actor defenBgActor = new TextureActor(defenBg);
        // Centres the score backing across a 480-wide area: a 200-wide image gives x = 140.
        defenBgActor.setPosition((480 - defenBgActor.getWidth()) / 2, 386);
        group.addActor(defenBgActor);

        Actor defenActor = new TextureActor(defen);
        defenGroup.addActor(defenActor);
        defenGroup.addActor(defenActor);

        GNumSprite number = new GNumSprite(defenNum, GameRank.score, "", 0, 1);
        number.setPosition(78, 16);
        defenGroup.addActor(number);

        // Centres the score label and digits on their combined width: digits 100 wide give x =
        // (480 - 100 - 69) / 2 = 155.5.
        defenGroup.setPosition((480 - number.getWidth() - 69) / 2, 405);
        group.addActor(defenGroup);//分数

        ScaleButton replay = new ScaleButton();
        // Button area is 171x68; the label sits 12, 6 inside it over the button background.
        replay.setBounds(155, 484, 171, 68);
        replay.addActor(new TextureActor(buttonBg));
        replay.addActor(new TextureActor(replayRegion), 12, 6);
        group.addActor(replay);

        replay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GSound.playSound("button.mp3");

                if (failSound != null)
                    GSound.stopSound(failSound);
                // Replays by hiding this panel, then putting the start-challenge dialog for the
                // same rank on the top layer.
                hide(new Runnable() {
                    @Override
                    public void run() {

                        GStage.addToLayer(GLayer.top,
                                StartChallengeUI.show(RankChoose.curRank, true));
                    }
                });

            }
        });
    }

    /**
     * runnable must be non-null because it is run directly. It runs before remove(), so a callback
     * that swaps screens still sees the panel attached. The 0.4-second slide must finish first,
     * because the end action is queued after it.
     */
    public void hide(final Runnable runnable) {
        Action move = CustomActions.goTo(10, -600, 0.4f);
        Action end = Actions.run(new Runnable() {
            @Override
            public void run() {

                runnable.run();
                ChallengeFailUI.this.remove();
            }
        });

        group.addAction(Actions.sequence(move, end));
    }

    /**
     * Returns the shared panel ready to animate; init() has already reset its content, and the
     * group's actions only advance once the panel is on a stage.
     */
    public static ChallengeFailUI show() {
        if (ui == null)
            ui = new ChallengeFailUI();

        ui.init();
        // Starts the group off-screen at y -600, overriding the resting position init() set, so
        // the entrance slide has somewhere to come from.
        ui.group.setPosition(10, -600);

        // Two-stage entrance: reach y 130 in 0.4 seconds, then ease to 150 over 0.8 seconds with
        // the damp4 curve, giving a settling bounce.
        Action move = CustomActions.goTo(10, 130, 0.4f);
        Action damp = CustomActions.goTo(10, 150, 0.8f,
                CustomActions.damp4);
        // The inline action returns true on its first act, so it runs once, after both moves: it
        // stops background music and starts the lose sound.
        ui.group.addAction(Actions.sequence(move, damp, new Action() {

            @Override
            public boolean act(float delta) {
                GSound.stopMusic();
                GSound.playSound("lose.ogg");
                return true;
            }
        }));

        return ui;
    }

}
