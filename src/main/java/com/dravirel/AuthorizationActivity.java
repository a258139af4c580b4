/*
 * Shows a full-screen splash layout while the permission helper requests storage-write and
 * phone-state permissions. Once its success callback fires, it waits two seconds and then hands
 * over to GameActivity. Only success is overridden, so the flow moves on solely through that
 * callback.
 */
package com.dravirel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.seltezo.permission.api.SYAUTH;
import com.seltezo.permission.listener.authListener;
import com.seltezo.permission.util.ResourceUtils;

public class AuthorizationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtils.getLayoutId(this, "syh5_dialog_splash"));
				
		// 获取手机权限
		SYAUTH.requestPermission(this, new authListener() {
					@Override
					public void success() {
						// Handler() binds to the looper of the thread that runs success(). The
						// 2000 ms delay keeps the splash on screen before the switch.
						new Handler().postDelayed(new Runnable() {
							  public void run() {
								  startGameActivity(); 
							  } 
							 }, 2000);
						
					}
		
				}, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");		
	}
	
	private void startGameActivity(){
		
		Intent intent = new Intent(AuthorizationActivity.this, GameActivity.class);
        startActivity(intent);
        // finish() drops the splash from the back stack, so Back in the game does not return to
        // it.
        finish();
	}
}
