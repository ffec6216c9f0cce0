/*
 * Hosts the game on Android. onCreate stores the activity in static fields, detects the SIM
 * operator group, registers the platform and analytics services, initialises the payment SDK and
 * then starts GameMain. The static helpers below all go through appContext, so they depend on
 * onCreate having run first. They cover exit, alarm-driven notifications, dialogs, toasts and
 * purchases. A purchase reads index-aligned entries from the three item tables, records a charge
 * request with analytics, then hands off to the payment SDK.
 */
package com.sg.bellerix;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.play.dserv.CheckTool;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.sg.game.core.service.Services;
import com.sg.game.ui.dialog.DialogInfo;
import com.sg.game.ui.ScreenManager;
import com.sg.game.GameMain;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;

public class MainActivity extends AndroidApplication {

    /**
     * Set in onCreate and read by every static helper here, so none of them work before the
     * activity is created.
     */
    public static Context appContext;
    public static MainActivity instance;
    private static int simType;
    private static final String TAG = MainActivity.class.getName();
    public static Handler handler = new MainHandler();
    static String channelName = "电信爱游戏";
    private static String serverName = "电信爱游戏"; // 服务器名称
    /**
     * Index-aligned with itemCounts and itemPrices (19 entries each); pay(index) reads all three
     * at the same index, so entries must be added or removed in all three together.
     */
    static String[] itemNames =
                    {
                            "20金币", "40金币", "80金币",
                            "100金币", "150金币", "200金币",
                            "首次移动次数x1", "移动次数加5步", "法外时间加15秒",
                            "延缓爆炸加5步", "白金锤子x3", "神奇魔棒x3",
                            "自由交换x3", "1元礼包", "15元闯关神器包",
                            "20元超值土豪包", "20元有钱任性包", "20元天下我有包",
                            "4元限时折扣礼包"
                    };
    static int[] itemCounts =
            {
                    2, 4, 8,
                    10, 15, 29,
                    1, 5, 5,
                    5, 6, 6,
                    9, 1, 15,
                    20, 20, 20, 4
            };
    /**
     * Reported to analytics as the CNY amount of the charge request; zero entries are still
     * reported.
     */
    static float[] itemPrices =
            {
                    20, 40, 90,
                    115, 180, 360,
                    0, 0, 0,
                    0, 0, 0,
                    0, 108, 188,
                    288, 0, 762, 0
            };
    public static void exitGame() {

        CheckTool.exit(appContext, new ExitListener());
    }

    public static void cancelNotification(int id) {
        AlarmManager alarm = (AlarmManager) appContext
                .getSystemService(Context.ALARM_SERVICE);
        // Intent matching ignores extras, so this cancels whatever alarm is pending for
        // NotifierService, whatever id is passed.
        Intent intent = new Intent(appContext, NotifierService.class);
        intent.putExtra("id", id);
        PendingIntent pendingIntent = PendingIntent.getService(appContext, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarm.cancel(pendingIntent);
        Log.d(TAG, "取消定时通知" + id);
    }

    public static void scheduleNotification(long delay, int id) {
        AlarmManager alarm = (AlarmManager) appContext
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(appContext, NotifierService.class);
        intent.putExtra("id", id);
        // Request code 0 with FLAG_CANCEL_CURRENT, and extras ignored in matching, mean only one
        // alarm can be pending: scheduling again replaces the earlier alarm and its id.
        PendingIntent pendingIntent = PendingIntent.getService(appContext, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP takes wall-clock time, so delay is in milliseconds from now; a delay of 60000
        // fires about a minute later and wakes the device if needed.
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay,
                pendingIntent);
        Log.d(TAG, "发送定时通知" + delay + " : " + id);
    }

    /**
     * Adds a title, each button and the cancel listener only when the DialogInfo supplies them;
     * each listener is given d.
     */
    protected static void showDialog(DialogInfo d) {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

        if (d.getTitle() != null) {
            builder.setTitle(d.getTitle());
        }

        builder.setMessage(d.getMessage());

        if (d.getNegativeText() != null) {
            builder.setNegativeButton(d.getNegativeText(), new NegativeButtonListener(d));
        }

        if (d.getPositiveText() != null) {
            builder.setPositiveButton(d.getPositiveText(), new PositiveButtonListener(d));
        }

        if (d.isCancelable()) {
            builder.setOnCancelListener(new DialogCancelListener(d));
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    protected static void showConfirmDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

        builder.setMessage(message);

        builder.setPositiveButton("取消", new CancelButtonListener());

        builder.setNegativeButton("确认", new ConfirmButtonListener());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected static void showToast(String message, int duration) {
        Toast.makeText(appContext, message, duration).show();
    }
    protected static void showMoreGames() {
        CheckTool.more(appContext);
    }

    //发起支付，计费点别名为51661加(序号+34)
    static void pay(int index) {
        // String concatenation, not addition: index 0 gives alias "5166134" and index 18 gives
        // "5166152".
        HashMap<String, String> params = new HashMap<>();
        params.put("toolsAlias", "51661" + (index + 34));
        params.put("toolsDesc", itemNames[index]);
        // A new order id is made before the charge request, so the analytics record is tied to
        // this purchase.
        AnalyticsManager.getInstance().newOrderId();
        AnalyticsManager.getInstance();
        TDGAVirtualCurrency.onChargeRequest(AnalyticsManager.getInstance().getOrderId(), itemNames[index],
                itemCounts[index], "CNY", itemPrices[index], channelName);
        // The outcome of the payment is delivered to PayListener.
        EgamePay.pay(appContext, params, new PayListener());
    }

    //用于获取sim卡运行商类型
    public static int getSimType()
    {
        return simType;
    }
    //检测sim卡运行商类型
    private static int detectSimOperator()
    {
        // Stays -1 unless the SIM is ready and its subscriber id starts with one of the listed
        // prefixes.
        int simState = -1;
        TelephonyManager telManager = (TelephonyManager) appContext.getSystemService(appContext.TELEPHONY_SERVICE);
        switch (telManager.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                String IMSI = telManager.getSubscriberId();
                if (IMSI != null) {
                    // The result is the row index of the first matching prefix; a subscriber id
                    // starting "46003" matches nothing in row 0 and returns 1.
                    String simOperator[][] = { { "46000", "46002", "46007", "898600" }, { "46003", "46005" }, { "46001", "46006" } };
                    outerloop:
                    for (int j = 0; j < simOperator.length; j++) {
                        for (int i = 0; i < simOperator[j].length; i++) {
                            if (IMSI.startsWith(simOperator[j][i])) {
                                simState = j;
                                // The labelled break leaves both loops at the first match, so a
                                // later row cannot overwrite the result.
                                break outerloop;
                            }
                        }
                    }
                }
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_UNKNOWN:
            default:
                break;
        }
        return simState;
    }
    @Override
    public void onBackPressed () {
        // super is never called, so back never closes the activity by default; while locked, or
        // when no action is set, the press is ignored.
        if (!ScreenManager.isBackLocked()) {
            Runnable action = ScreenManager.getBackAction();
            if (action != null) {
                action.run();
            }
        }
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first, because detectSimOperator, analytics init and the static helpers
        // all use appContext.
        appContext = this;
        instance = this;
        simType = detectSimOperator();
        // The services are registered before initialize so GameMain can reach the platform and
        // analytics from its start.
        Services.setPlatform(new PlatformAdapter());
        AnalyticsManager.getInstance().init(appContext, "YOUR_TALKINGDATA_APP_ID", channelName);
        AnalyticsManager.getInstance().account.setGameServer(serverName);
        Services.setAnalytics(AnalyticsManager.getInstance());
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGL20 = true;
        simType = detectSimOperator();
        EgamePay.init(this);
        initialize(new GameMain(), cfg);
        // Level 0 turns off libgdx application logging.
        setLogLevel(0);
    }
    @Override
    protected void onPause() {
        super.onPause();
        cn.egame.terminal.a.a.b.d(this);
        AnalyticsManager.getInstance();
        // Paired with the onResume call so the analytics session follows the activity in and out
        // of the foreground.
        TalkingDataGA.onPause(instance);
    }
    @Override
    protected void onResume() {
        super.onResume();
        cn.egame.terminal.a.a.b.c(this);
        AnalyticsManager.getInstance();
        TalkingDataGA.onResume(instance);
    }
}
