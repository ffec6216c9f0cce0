/*
 * Holds the sound file names for each game screen and wraps GSound, so that most playback calls do
 * nothing while GameRank.isPaused is set. Each list has three helpers: load passes its names to
 * GAssetsManager.loadSound, init passes them to GSound.initSound, and unload passes them to
 * GSound.unloadSound. Music is played by handing a track name to GSound.initMusic and then calling
 * GSound.playMusic. The silence toggles, unloadMusic and unloadSound skip the pause check.
 */
package com.sg.velviRel.gameLogic.define;

import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.GameRank;

public class UseSound {
	public static String[] publicSound ={
		"bloodfull.ogg",
		
		"buttonother.ogg",
		
		"button.mp3",
		"buy.ogg",
		"getmoney.ogg",
		"cloud.ogg",
		"paopao.ogg",
		"teach.ogg",
		"threestars.ogg",
		"buttonstart.ogg",
		"itemget.ogg",
		"buttonother.ogg",
		"menuin.ogg",
		"menuout.ogg",
		"luckspinget.ogg",
		"dianbaoshi.ogg",
		"luckjewel.ogg",
		"shake.ogg",
		"uknock.ogg",
		"footsteps.ogg",
		"boxshake.ogg",
		"boxget.ogg",
		"rabbit.ogg",
		"monkey.ogg",
		"bird.ogg",
		"squirrel.ogg",
		
	};
	public static String[] cgSound ={
		"baoshiya.ogg",
		"killboss.ogg",
		"jingya.ogg",
		"bosslaugh.ogg",
	};
	/**
	 * This list has no entries, so the three rank-choose helpers below are empty.
	 */
	public static String[] rankChooseSound ={
	};

	public static String[] gameRankSound ={
		"combo1.ogg",
		"combo2.ogg",
		"combo3.ogg",
		"combo4.ogg",
		"combo5.ogg",
		"1.ogg",
		"2.ogg",
		"3.ogg",
		"4.ogg",
		"5.ogg",
		"6.ogg",
		"fall.ogg",
		"levelup.ogg",
		"row.ogg",
		"33bomb.ogg",
		"33bombdie.ogg",
		"fruit.ogg",
		"bird.ogg",
		"birdegg.ogg",
		"block.ogg",
		"framedie.ogg",
		"hengshubomb.ogg",
		"ice.ogg",
		"ladybugfly.ogg",
		"hammer.ogg",
		"colourbomb.ogg",
		"colourcolour.ogg",
		"colourline.ogg",
		"bonusTime.ogg",
		"last5.ogg",
		"last5count.ogg",
		"monstereat.ogg",
		"windmill.ogg",
		"stone.ogg",
		"boomboom.ogg",
		"timejeweldie.ogg",
		"count.ogg",
		"bosslaugh.ogg",
		"lose.ogg",
		"win.ogg",
		"ladybugkill.ogg",
		"lock.ogg",
		"tiaozhanuknock.ogg",
		"paimingup.ogg",
	};
	public static String[] bossRank ={
		"bossenter.ogg",
		"Bosshurt.ogg",
		"bossshow.ogg",
		"Bosslose.ogg",
	};

	public static void loadPublicSound(){
		for (String music : publicSound) {
			GAssetsManager.loadSound(music);
		}
	}
	public static void initPublicSound(){
		for (String music : publicSound) {
			GSound.initSound(music);
		}
	}
	public static void unloadPublicSound() {
		for (String music : publicSound) {
			GSound.unloadSound(music);
		}
	}
	public static void loadBossRank(){
		for (String music : bossRank) {
			GAssetsManager.loadSound(music);
		}
	}
	public static void initBossRank(){
		for (String music : bossRank) {
			GSound.initSound(music);
		}
	}
	public static void unloadBossRank() {
		for (String music : bossRank) {
			GSound.unloadSound(music);
		}
	}
	public static void loadCGSound(){
		for (String music : cgSound) {
			GAssetsManager.loadSound(music);
		}
	}
	public static void initCGSound(){
		for (String music : cgSound) {
			GSound.initSound(music);
		}
	}
	public static void unloadCGSound() {
		for (String music : cgSound) {
			GSound.unloadSound(music);
		}
	}

	public static void loadRankChooseSound(){
	}
	public static void initRankChooseSound(){
	}
	public static void unloadRankChooseSound() {
	}
	public static void loadGameRankSound(){
		for (String music : gameRankSound) {
			GAssetsManager.loadSound(music);
		}
	}
	public static void initGameRankSound(){
		for (String music : gameRankSound) {
			GSound.initSound(music);
		}
	}
	public static void unloadGameRankSound() {
		for (String music : gameRankSound) {
			GSound.unloadSound(music);
		}
	}
	
	/**
	 * Returns the id from GSound, or 0 without playing anything while paused; isLoop is a boxed
	 * Boolean, so a null value throws when it is unboxed.
	 */
	public static long playSound(String musicName, Boolean isLoop){
		long id = 0;
		if(GameRank.isPaused)
			return 0;
		if(isLoop)
			id = GSound.playLoopSound(musicName);
		else
			id = GSound.playSound(musicName);
		return id;
	}
	
	/**
	 * Initialises the named track and starts it; while paused the track is not even initialised.
	 */
	public static void playMusic(String musicName, boolean isLooping) {
		if(GameRank.isPaused)
			return;
		GSound.initMusic(musicName);
		GSound.playMusic(isLooping);
	}

	public static void playMusic(String musicName) {
		if(GameRank.isPaused)
			return;
		GSound.initMusic(musicName);
		GSound.playMusic();
	}
	public static void pauseMusic() {
		if(GameRank.isPaused)
			return;
		GSound.pauseMusic();
	}
	public static void resumeMusic() {
		if(GameRank.isPaused)
			return;
		GSound.playMusic();
	}
	public static void resumeMusic(boolean isLooping) {
		if(GameRank.isPaused)
			return;
		GSound.playMusic(isLooping);
	}
	
	/**
	 * Runs even while paused, unlike the calls around it.
	 */
	public static void unloadMusic() {
		GSound.stopMusic();
	}
	
	public static void pauseSound(String musicName) {
		if(GameRank.isPaused)
			return;
		GSound.pauseSound(musicName);
	}
	public static void resumeSound(String musicName) {
		if(GameRank.isPaused)
			return;
		GSound.resumeSound(musicName);
	}
	public static void pauseSound() {
		if(GameRank.isPaused)
			return;
		GSound.pauseSound();
	}
	public static void resumeSound() {
		if(GameRank.isPaused)
			return;
		GSound.resumeSound();
	}

	public static void stopSound(String musicName) {
		if(GameRank.isPaused)
			return;
		GSound.stopSound(musicName);
	}

	public static void stopSound() {
		if(GameRank.isPaused)
			return;
		GSound.stopSound();
	}

	/**
	 * Calls GSound.clear without checking the pause flag.
	 */
	public static void unloadSound() {
		GSound.clear();
	}
	
	/**
	 * unloadMusic always runs but stopSound is skipped while paused, so a stop during a pause
	 * halts only the music.
	 */
	public static void stop() {
		unloadMusic();
		stopSound();
	}
	
	public static void setPause(){
		// Each inner call checks the pause flag again, which this guard has already ruled out.
		if(GameRank.isPaused)
			return;
		pauseMusic();
		pauseSound();
	}
	/**
	 * isLoop is passed to resumeMusic, so the music restarts looping or not.
	 */
	public static void setResume(boolean isLoop){
		if(GameRank.isPaused)
			return;
		resumeMusic(isLoop);
		resumeSound();
	}
	/**
	 * Sets sound silence to the opposite of isSound and returns isSound, e.g. false mutes sound
	 * and returns false; there is no pause guard.
	 */
	public static boolean changeSound(boolean isSound){
		GSound.setSoundSilence(!isSound);
		return isSound; 
	}
	/**
	 * Works like changeSound but for music silence.
	 */
	public static boolean changeMusic(boolean isMusic){
		GSound.setMusicSilence(!isMusic);
		return isMusic; 
	}
	
}
