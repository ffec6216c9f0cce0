/*
 * Bridges the game's GMessage requests to the Android activity. Most methods put the request in a
 * Message: the what code picks the action in MainActivity.handler, and any arguments go in arg1
 * and obj. The Message is then posted so that dialog, toast, billing and alarm work runs on the
 * handler's thread, which means these codes and that switch must stay in step. Vibration, the
 * version name and the SIM id are answered directly through MainActivity's static members.
 */
package com.sg.bellerix.egame;

import android.os.Message;

import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.gameLogic.base.LisDialog;

public class AndroidMessage implements GMessage.GMessageInterface {

	public void sendMessage(int id) {}

	public void showDialog(String message) {
		// 显示字符串
		Message msg = new Message();
		// Code 2 opens MainActivity.showString, a plain dialog whose two buttons only dismiss it.
		msg.what = 2;
		msg.obj = message;
		MainActivity.handler.sendMessage(msg);
	}

	public void sendBack() {
		// 返回事件
		MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(3));
	}

	public void exit() {
		// 退出
		MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(4));
	}

	public void moreGame() {
		// 更多游戏
		MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(5));
	}
	
	public void about() {}
	public void help() {}
	
	@Override
	public void showToast(String message, int duration) {
		Message msg = new Message();
		msg.what = 6;
		msg.arg1 = duration;
		msg.obj = message;
		MainActivity.handler.sendMessage(msg);
	}

	@Override
	public void showDialog(LisDialog ld) {
		MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(7, ld));
	}
	
	@Override
	public void sendMessage(int id, GMessage.NoticeInterface notice) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = id;
		msg.obj = notice;
		MainActivity.handler.sendMessage(msg);
	}

	@Override
	public boolean isMusicEnable() {
		return true;
	}

	@Override
	public void vibrator(long[] pattern, int loop) {
		MainActivity.me.getVibrator().vibrate(pattern, loop);
	}

	@Override
	public void notification(boolean isSend, int id, long endTime) {
		Message msg = new Message();
		if(isSend) {
			msg.what = 8;
			msg.arg1 = id;
			// endTime is boxed to a Long here, and the handler unboxes it with a (Long) cast, so
			// it must stay a long.
			msg.obj = endTime;
		} else {
			msg.what = 9;
			msg.arg1 = id;
		}
		MainActivity.handler.sendMessage(msg);
	}

	@Override
	public String getAppVersionName() {
		return Utils.getAppVersionName(MainActivity.context);
	}

	@Override
	public int simId() {
		return MainActivity.getSimId();
	}
}
