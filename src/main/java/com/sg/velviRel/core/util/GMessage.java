package com.sg.velviRel.core.util;

import com.sg.velviRel.gameLogic.base.LisDialog;

/**
 * The game's requests to the platform (payment, notifications, exit, more games), handed to the
 * interface the platform sets. Without one they do nothing.
 */
public final class GMessage {

	/** The outcome of a request, called back on the platform's thread. */
	public interface NoticeInterface {
		void sendSuccess();

		void sendFail();

		void sendCancel();
	}

	public interface GMessageInterface {
		void showToast(String message, int duration);

		void showDialog(LisDialog dialog);

		/** Asks to pay for item id; the notice gets the outcome. */
		void sendMessage(int id, NoticeInterface notice);

		boolean isMusicEnable();

		void vibrator(long[] pattern, int loop);

		/** isSend: schedules notification id endTime ms from now; otherwise cancels it. */
		void notification(boolean isSend, int id, long endTime);

		String getAppVersionName();

		int simId();

		void exit();

		void moreGame();
	}

	private static GMessageInterface message;

	private GMessage() {
	}

	public static void setMessage(GMessageInterface message) {
		GMessage.message = message;
	}

	public static void send(int id, NoticeInterface notice) {
		if (message != null) {
			message.sendMessage(id, notice);
		}
	}

	public static void notification(boolean isSend, int id, long endTime) {
		if (message != null) {
			message.notification(isSend, id, endTime);
		}
	}

	public static void moreGame() {
		if (message != null) {
			message.moreGame();
		}
	}

	public static void exit() {
		if (message != null) {
			message.exit();
		}
	}
}
