/*
 * Checks which package is in the foreground every half second, on whatever thread runs it. Each
 * pass broadcasts one of three actions: home screen, this app, or anything else. FloatingService
 * decides which package counts as which, and the loop keeps running until setRunning(false).
 */
package com.zendevel.lock.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class HomeWatcher implements Runnable{

	private ActivityManager activityManager;
	public FloatingService service;
	/**
	 * Loop flag. run sets it to true on entry, so a false set before run starts is overwritten.
	 */
	private volatile boolean running;
	
	/**
	* Constructor.
	*/
	public HomeWatcher(FloatingService service) {
		this.service = service;
	    activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
	}
	public void setRunning(boolean running) {
		this.running = running;
		Log.e("TOP", "RUNNING = "+running);
	}
	@Override
	public void run() {
		running = true;
	 	Log.d("TOP", "ListenRunnable " + running);
	 	String lastApp = "";
	 	// A broadcast goes out on every pass, not just on a change; only the log line is limited
	 	// to changes.
	 	while (running) {
			String topApp = readForegroundPackage();
		 	if (!lastApp.equals(topApp)) {
		 		Log.d("TOP", topApp);
		 		lastApp = topApp;
		 	}
		 	if (service.isHomePackage(topApp)) {
		 		service.sendBroadcast(new Intent("com.lockscreen.service.action.onhome"));
		 	} else if (service.isSelfPackage(topApp)){
		 		service.sendBroadcast(new Intent("com.lockscreen.service.action.onself"));
		 	} else {
		 		service.sendBroadcast(new Intent("com.lockscreen.service.action.onothers"));
		 	}
		 	try {
			 	// An interrupt only cuts this sleep short; the loop goes on until running is
			 	// false.
			 	Thread.sleep(500);
			 	
		 	} catch (InterruptedException e) {
			 	e.printStackTrace();
		 	}
	 	}
	}

	private String readForegroundPackage(){
	 	// From API 21 on, returns the first foreground process that hosts exactly one package, or
	 	// "" if there is none. Earlier versions use the top activity of the most recent task.
	 	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		 	for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
			 	if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.pkgList.length == 1)
				 	return process.pkgList[0];
		 	}
		 	return "";
	 	} else {
		 	return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();            
	 	}
	}
}
