/*
 * Started by the alarm that MainActivity.sendNotification schedules. It shows one notification
 * whose text depends on the id extra, then stops itself.
 */
package com.sg.bellerix.egame;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class NotifierService extends Service {
	private static final String TAG = NotifierService.class.getName();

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
    	if (intent == null) {
            return START_NOT_STICKY;
    	}
    	Bundle bundle = intent.getExtras();
    	// getInt gives 0 when the extra is missing, which selects the life-full text.
    	int id = bundle.getInt("id");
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
    	return START_NOT_STICKY;
    }
}
