/*
 * Started by the alarm that MainActivity schedules, it reads the id extra, posts the matching
 * notification through Utils and then stops itself.
 */
package com.sg.bellerix;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sg.bellerix.egame.Utils;

/**
 * 推送消息服务
 * 
 */
public class NotifierService extends Service {
	
	private static final String TAG = NotifierService.class.getName();

    /**
     * Binding is not supported; the service is only started.
     */
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent, and then there is nothing to show.
		if (intent == null) {
			return Service.START_NOT_STICKY;
		}
		
		// This expects extras on the intent, as MainActivity always adds; ids other than 0 and 1
		// get the generic text.
		int id = intent.getExtras().getInt("id");
		switch (id) {
		case 0:
			Utils.showNotification(this, "生命值已经满了，点我开始游戏");
			break;
		case 1:
			Utils.showNotification(this, "倒计时结束，点我继续游戏开始挑战");
			break;
		default:
			Utils.showNotification(this, "点我继续游戏");
			break;
		}
		
		Log.d(TAG, "开始发送定时通知:id" + id);
		// The notification is up, so the service stops and is not restarted.
		stopSelf(startId);
		return Service.START_NOT_STICKY;
	}
}
