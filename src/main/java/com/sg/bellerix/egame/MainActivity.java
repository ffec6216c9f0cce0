/*
 * Hosts the libGDX game and carries out the platform work it asks for. onCreate stores the
 * activity in static fields, reads the SIM operator, initializes EgamePay billing, registers
 * AndroidMessage as the game's GMessage bridge and starts GMain. Requests from the game arrive as
 * Messages on the static handler, which sends each what code to billing, dialogs, toasts, exit or
 * alarm scheduling. The static helpers read context or me, so they need onCreate to have run
 * first. Alarms set here start NotifierService, which shows the reminder.
 */
package com.sg.bellerix.egame;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.LisDialog;
import com.sg.velviRel.gameLogic.ui.LessLife;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AndroidApplication {
	
	private static final String TAG = MainActivity.class.getName();
	public static Context context;
	public static MainActivity me;
	
	/**
	 * Created when the class initializes, so it handles messages on the looper of that thread, not
	 * on the thread that sent them. Codes with no case fall to default and are dropped.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int id = msg.arg1;
				GMessage.NoticeInterface noticeInterface = (GMessage.NoticeInterface) msg.obj;
				playFreeEgame(id, noticeInterface);
				break;
			case 2:
				String message = (String) msg.obj;
				MainActivity.showString(message);
				break;
			case 4:
				MainActivity.exitGame();
				break;
			case 5:
				MainActivity.moreGame();
				break;
			case 6:
				int duration = msg.arg1;
				message = (String) msg.obj;
				toast(message, duration);
				break;
			case 7:
				LisDialog ld = (LisDialog) msg.obj;
				showDialog(ld);
				break;
			case 8:
				int sendId = msg.arg1;
				long endTime = (Long) msg.obj;
				sendNotification(endTime, sendId);
				break;
			case 9:
				int cancelId = msg.arg1;
				cancelNotification(cancelId);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * itemName and itemFee are parallel arrays of 19 entries, indexed by the item id the game
	 * sends. For example, id 5 is "200金币" and costs 29, the yuan amount shown in the confirmation
	 * text.
	 */
	private static String[] itemName = { "20金币", "40金币", "80金币", "100金币","150金币", "200金币", "首次移动次数x1", "移动次数加5步",
	        "法外时间加15秒", "延缓爆炸加5步", "白金锤子x3", "神奇魔棒x3", "自由交换x3", "1元礼包", "15元闯关神器包", 
	        "20元超值土豪包", "20元有钱任性包", "20元天下我有包", "4元限时折扣礼包"};
	private static int[] itemFee = {2, 4, 8, 10, 15, 29, 1, 5, 5, 5, 6, 6, 9, 1, 15, 20, 20, 20, 4};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Both are set before getOperatorId runs, because it reads context, and the static helpers
		// use them later.
		context = this;
		me = this;
		simId = getOperatorId();

		// The bridge is installed before initialize starts the game.
		GMessage.setMessage(new AndroidMessage());

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useGL20 = true;

		// 获取sim卡运营商并初始化计费
		initSimIdAtIMSI();
		initialize(new GMain(), cfg);

		setLogLevel(LOG_NONE); // 取消日志打印
	}
	@Override
	public void onBackPressed() {
		// super is never called, so Back does not finish the activity by itself. It runs
		// Util.getExit's runnable only while Util.isExit() is false, and otherwise does nothing.
		if (!Util.isExit()) {
			Runnable run = Util.getExit();
			if (run != null) {
				run.run();
			}
		}
	}
	protected void onPause() {
		super.onPause();
		EgameAgent.onPause(this);
	}
	protected void onResume() {
		super.onResume();
		EgameAgent.onResume(this);
	}
	
	// 购买确认对话框
	private static void payDialog(final int id, final GMessage.NoticeInterface noticeInterface) {
		if (id < 0 || noticeInterface == null) return;
		// Confirm reports success to the listener; Cancel and dismissing with Back report
		// cancellation. Only the two buttons also show a toast.
		AlertDialog.Builder builder = new AlertDialog.Builder(me);
		builder.setTitle(R.string.dialog_title);

		String message = "尊敬的用户，你即将购买：\n\t\t游戏名称：宝石消消乐\n\t\t道具名称："
				+ itemName[id] + "\n\t\t本次购买将花费" + itemFee[id] + "元（不含通信费），通\n" 
				+ "过本月话费支付。点击【确认】发送短信息确\n认购买。";
		builder.setMessage(message);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				noticeInterface.sendSuccess();
				toast("购买" + itemName[id] + "成功", Toast.LENGTH_LONG);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				noticeInterface.sendCancel();
				toast("购买" + itemName[id] + "失败", Toast.LENGTH_LONG);
				dialog.dismiss();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				noticeInterface.sendCancel();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// ***********************************************************************
	// 爱游戏计费
	// ***********************************************************************
	private static void playFreeEgame(final int id, final GMessage.NoticeInterface noticeInterface) {
		// Sends the alias and description to EgamePay.pay. Each of the three callbacks first
		// reports to noticeInterface, then toasts using the description read back from the
		// returned params.
		HashMap<String, String> payParams = new HashMap<String, String>();

		// 1、道具
		payParams.put("toolsAlias", getEgameIndex(id));
		// 2、道具描述
		payParams.put("toolsDesc", itemName[id]);

		EgamePay.pay(context, payParams, new EgamePayListener() {

			public void paySuccess(Map<String, String> params) {
				noticeInterface.sendSuccess();
				Toast.makeText(context, "道具" + params.get("toolsDesc") + "支付成功",
						Toast.LENGTH_LONG).show();
			}

			public void payFailed(Map<String, String> params, int errorInt) {
				noticeInterface.sendCancel();
				Toast.makeText(context, "道具" + params.get("toolsDesc") + "支付失败",
						Toast.LENGTH_LONG).show();
			}

			public void payCancel(Map<String, String> params) {
				noticeInterface.sendCancel();
				Toast.makeText(context, "道具" + params.get("toolsDesc") + "支付已取消",
						Toast.LENGTH_LONG).show();
			}

		});
	}

	private static String getEgameIndex(int id) {
		// The alias is the fixed prefix followed by 34 + id. For example, id 2 appends 36, giving
		// "5166136".
		return "51661" + (34 + id);
	}
	
	// ***********************************************************************
	// MM计费
	// ***********************************************************************
	private static void playFreeMQ(final int id, final GMessage.NoticeInterface noticeInterface) {
		if(id < 0 || noticeInterface == null) return;
		getBillingIndex(id);
	}

	private void initMM() {
	}
	
	private void initWo() {	
	}
	
	private void initPlayGame() {
		EgamePay.init(this);
	}
	
	private void initJD() {
	}

	private static String getBillingIndex(int id) {
		// Pads id + 1 to three characters: id 0 gives "001", id 8 gives "009" and id 9 gives
		// "010".
		return id < 9 ? "00" + (id + 1) : "0" + (id + 1);
	}
	
	
	public static void exitGame() {
		// CheckTool.exit asks the user. The exit callback may schedule a reminder, then finishes
		// the activity and ends the process; cancel only shows a toast.
		CheckTool.exit(context, new ExitCallBack() {
			
			@Override
			public void exit() {
				if(LessLife.isRemind && Global.life < Global.life_max) {
					// Runs only when reminders are on and lives are below the maximum. With
					// life_max 5 and life 3, (5 - 3 - 1) * 300000 gives 300000 ms, to which
					// Global.time(300000L) is added. Id 0 selects NotifierService's "life full"
					// text.
					sendNotification((Global.life_max - Global.life - 1) * 300000L + Global.time(300000L), 0);
				}
				
				MainActivity.me.finish();
				System.exit(0);
			}
			
			@Override
			public void cancel() {
				Toast.makeText(context, "取消退出", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	protected static void moreGame() {
		CheckTool.more(context);
	}
	
	protected static void showString(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 确认操作
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	protected static void showDialog(final LisDialog ld) {
		// The title and each button are added only when their text is non-null, and cancelling
		// with Back reaches ld.cancel only when isCancel() is true. Each button runs its callback
		// before the dialog is dismissed.
		ld.info();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(ld.getTitle() != null)
			builder.setTitle(ld.getTitle());
		builder.setMessage(ld.getMessage());
		if(ld.getNegative() != null) {
			builder.setNegativeButton(ld.getNegative(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ld.negative();
					dialog.dismiss();
				}
			});
		}
			
		if(ld.getPositive() != null) {
			builder.setPositiveButton(ld.getPositive(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ld.positive();
					dialog.dismiss();
				}
			});
		}
		if(ld.isCancel()) {
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ld.cancel();
					dialog.dismiss();
				}
			});
		}
		builder.create().show();
		
	}
	protected static void toast(String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
	
	public Vibrator getVibrator() {
		return (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public static void sendNotification(long endTime, int sendId) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, NotifierService.class);
		intent.putExtra("id", sendId);

		// endTime is a delay added to the current wall-clock time, and RTC_WAKEUP can wake the
		// device. The request code is always 0, and extras are ignored when matching
		// PendingIntents, so with FLAG_CANCEL_CURRENT each call replaces the pending alarm
		// whatever its id.
		int requestCode = 0;
		int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;

		PendingIntent pi = PendingIntent.getService(context, requestCode, intent, flags);

		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + endTime, pi);
		Log.d(TAG, "发送定时通知" + endTime + " : " + sendId);
	}

	public static void cancelNotification(int cancelId) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, NotifierService.class);
		intent.putExtra("id", cancelId);

		int requestCode = 0;
		int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;

		// Matching ignores the id extra, so this cancels whichever reminder alarm is pending;
		// cancelId only shows up in the log.
		PendingIntent pi = PendingIntent.getService(context, requestCode, intent, flags);
		am.cancel(pi);
		Log.d(TAG, "取消定时通知" + cancelId);
	}
	
	// ***********************************************************************
	// 获取SIM并初始化计费方式
	// ***********************************************************************
	public static int getSimId() {
		return simId;
	}
	
	/**
	 * Stays 0 until onCreate sets it; afterwards it is -1 or an operator index from getOperatorId.
	 */
	private static int simId;
	/**
	 * 根据SIM卡判断当前所在运营商
	 */
	private void initSimIdAtIMSI() {
		simId = getOperatorId();
		// 调用运营商的计费方式
		initPlayGame();
	}
		
	/**
	 * 根据IMSI判断
	 */
	public int getOperatorId() {
		// Needs context to be set. Returns -1 when the SIM is not ready, no IMSI is available or
		// no prefix matches. Otherwise it returns the index of the first group holding a prefix
		// the IMSI starts with, checking groups in order so the first match wins.
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (telManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return -1;
		}
		String imsi = telManager.getSubscriberId();

		if (imsi == null) {
			return -1;
		}

		String[][] startWithStrings = new String[][] {
				{ "46000", "46002", "46007", "898600" }, { "46003", "46005" },
				{ "46001", "46006" }

		};
		for (int i = 0; i < startWithStrings.length; i++) {
			for (int j = 0; j < startWithStrings[i].length; j++) {
				if (imsi.startsWith(startWithStrings[i][j])) {
					return i; //0-中国移动，1-中国电信，2-中国联通
				}
			}
		}

		return -1;
	}
}
