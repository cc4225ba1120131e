/*
 * Shows a full-screen animated splash that closes itself, with no navigation of its own. It
 * finishes at once when offline, otherwise 1500 ms after creation. It also finishes early when a
 * local broadcast with action "finish" arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.ellarex.makeinindia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ellarex.makeinindia.utility.Utils;

public class SplashActivity extends Activity {

	/**
	 * Lets any local broadcast with action "finish" close the splash before its timer runs out.
	 */
	private BroadcastReceiver finish = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request has to come before setContentView, or the window throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The status bar colour API exists only from API 21 onward, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.BLACK);
		}
		setContentView(R.layout.activity_splash);
		final ImageView imageView = findViewById(R.id.img);
		imageView.setBackgroundResource(R.drawable.lion_bg);
		// The cast needs lion_bg to be an animation-list drawable.
		AnimationDrawable drawable = (AnimationDrawable) imageView.getBackground();
		drawable.start();
		IntentFilter filter = new IntentFilter("finish");
		LocalBroadcastManager.getInstance(this).registerReceiver(finish, filter);

		if (!Utils.isOnline(this))
			finish();
		else
			finishScreen();
	}

	private void finishScreen() {
		// The delayed finish still fires if the activity is already finished through the
		// broadcast.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1500);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finish);
	}
}
