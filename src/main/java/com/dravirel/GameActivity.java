/*
 * Hosts the Egret native player that loads the game page and links it to an SdkUtils instance.
 * onCreate configures and initializes the player. setExternalInterfaces registers the
 * "sendToNative" handler, which dispatches each JSON message from the page by its "type" field to
 * an SdkUtils call, using getRoleParams to turn the message into a RoleParams. EngineCallback
 * sends JSON back through "sendToJS". Lifecycle, result, permission and key events are forwarded
 * to the static mSdkUtils, null-checked because it is only assigned once setExternalInterfaces has
 * run.
 */
package com.dravirel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {
	private final String TAG = "SDKDelegate";
	private EgretNativeAndroid nativeAndroid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		nativeAndroid = new EgretNativeAndroid(this);
		// On failure onCreate returns before setExternalInterfaces, so mSdkUtils can stay null and
		// no content view is set; the lifecycle guards below cover that case.
		if (!nativeAndroid.checkGlEsVersion()) {
			Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
			return;
		}
		// 开启或关闭FPS显示,线上产品请务必在初始化前disable掉FPS显示!
		nativeAndroid.config.showFPS = false;
		// 设置FPS 刷新时间
		nativeAndroid.config.fpsLogTime = 30;
		// 设置是否禁用EgretNativeAndroid底层的GL渲染，对于纯视频类游戏可以设置为true节省GPU资源
		nativeAndroid.config.disableNativeRender = true;
		// 设置是否在每次启动时，清空缓存。true:会在加载时判断服务器version文件是否更新;false:不会进行版本检查直接加载缓存文件。
		nativeAndroid.config.clearCache = false;
		// 设置是否延迟显示启动画面，0为立即显示。
		nativeAndroid.config.loadingTimeout = 0;

		// Registering the handlers before initialize means they exist before the page is loaded.
		setExternalInterfaces();

		// 线上游戏地址
		String gameUrl = "https://cdn.h5game.example/index.html";

		// If initialization fails, the activity stays without a content view.
		if (!nativeAndroid.initialize(gameUrl)) {
			Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
			return;
		}
        setContentView(nativeAndroid.getRootFrameLayout());
	}

	@Override
	protected void onStart(){
		super.onStart();
		if(mSdkUtils != null)
			mSdkUtils.onStart();
	}
	@Override
	public void onRestart(){
		super.onRestart();
		if(mSdkUtils != null)
			mSdkUtils.onRestart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// nativeAndroid is created before the GL check, so it is non-null here even when onCreate
		// returned early.
		nativeAndroid.pause();
        if(mSdkUtils != null)
        	mSdkUtils.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		nativeAndroid.resume();
        if(mSdkUtils != null)
        	mSdkUtils.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy~");
		if(mSdkUtils != null)
        	mSdkUtils.onDestroy();
		
	}
		
	@Override
    public void onStop(){
    	super.onStop();
    	if(mSdkUtils != null)
    		mSdkUtils.onStop();
    }
    
    @Override
    public void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	if(mSdkUtils != null)
    			mSdkUtils.onNewIntent(intent);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	if (mSdkUtils != null)
    		mSdkUtils.onActivityResult(requestCode, resultCode, data);
    }
    
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if(mSdkUtils != null)
        	mSdkUtils.onConfigurationChanged(config);
    }
    
    public void onWindowFocusChanged(boolean hasFocus) {
    	if(mSdkUtils != null)
        	mSdkUtils.onWindowFocusChanged(hasFocus);
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mSdkUtils != null)
            mSdkUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	//退出游戏方法，请自行调用
	public void exitGame() {
		// Stops the player and finishes the activity, then kills this process, so nothing after
		// this call runs.
		nativeAndroid.exitGame();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, the SDK's exit is called first. With a target SDK of ECLAIR or later, the
        // event is tracked so the framework can deliver the matching key-up; otherwise
        // onBackPressed runs directly. Returning false reports the key-down as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mSdkUtils != null){
                mSdkUtils.exit();
            }
            // 如果targetSDKVersion >= 5 需要自己调用 this.getApplicationInfo().targetSdkVersion
            if (this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.ECLAIR) {
                event.startTracking();
            } else {
                onBackPressed();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
	}
	
	/**
	 * Values of the "type" field in messages from the page; PAY matches the string "sku".
	 */
	public static final String CREATE_ROLE = "createRole";
    public static final String LOGIN = "login";
    public static final String LEVEL_UP = "roleUpLevel";
    public static final String PAY = "sku";
	public static final String LOGIN_OUT = "loginOut";
    public static final String ENTER_GAME = "enterGame";
    /**
     * Static, so it outlives this activity instance and is replaced each time
     * setExternalInterfaces runs.
     */
    private static SdkUtils mSdkUtils;
	/**
	 * Builds a RoleParams from the message for the given type; LOGIN and unknown types get an
	 * empty object. A missing or non-numeric key throws JSONException, which is only printed, so
	 * the object keeps the fields set before that key and the rest stay null or 0.
	 */
	private RoleParams getRoleParams(String type, JSONObject jsonObj) {
		RoleParams role = new RoleParams();
		try {
				if (type.equals(ENTER_GAME) || type.equals(CREATE_ROLE) || type.equals(LEVEL_UP) || type.equals(LOGIN_OUT)) {
					role.setRoleId(jsonObj.getString("role_id"));
					role.setRoleName(jsonObj.getString("role_name"));
					role.setRoleLevel(jsonObj.getInt("role_level"));
					role.setServerId(jsonObj.getString("server_id"));
					role.setServerName(jsonObj.getString("server_name"));
					role.setCoinNum(jsonObj.getInt("has_gold"));
					role.setVip(jsonObj.getString("vip_level"));
					role.setPower(jsonObj.getString("role_power"));
					role.setCreateTime(jsonObj.getInt("create_time"));

				}else if (type.equals(PAY)) {
					role.setAccname(jsonObj.getString("accname"));
							
					//角色信息
					role.setRoleId(jsonObj.getString("role_id"));
					role.setRoleName(jsonObj.getString("role_name"));
                    role.setRoleLevel(jsonObj.getInt("role_lv"));                 					
                    role.setServerId(jsonObj.getString("server_id"));
                    role.setServerName(jsonObj.getString("server_name"));
                    
                    // getInt truncates a fractional amount before scaling to hundredths: money 6
                    // or 6.5 both give 600, which RoleParams.getPriceYuan shows as 6.00.
                    int price = jsonObj.getInt("money") * 100;
                    role.setPrice(price);
                    role.setProductId(jsonObj.getString("product_id"));
                    role.setProductName(jsonObj.getString("product_name"));
					role.setProductDesc(jsonObj.getString("product_name"));
					role.setCreateTime(jsonObj.getInt("reg_time"));		
					role.setOrderNum(jsonObj.getString("extra_info"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return role;
    }
    
   private void setExternalInterfaces() {
		// Runs on each onCreate that passes the GL check, replacing the static instance.
		mSdkUtils = SdkUtils.initGame(this, nativeAndroid);		
		
		//js call native by this method
		nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {

				Log.d(TAG,message);
				try{
					// Input that is not valid JSON or has no "type" throws and is only printed; a
					// type matching no branch does nothing.
					JSONObject jsonObj = new JSONObject(message);
					String type = jsonObj.getString("type");
					Log.d(TAG,"js type="+type);
					// login takes no role data; every other type goes through getRoleParams.
					if (type.equals(LOGIN)) {
				        mSdkUtils.login();
                        } else if (type.equals(ENTER_GAME)) {
                            mSdkUtils.enterGame(getRoleParams(type, jsonObj));
                        } else if (type.equals(CREATE_ROLE)) {
                            mSdkUtils.createRole(getRoleParams(type, jsonObj));
                        } else if (type.equals(LEVEL_UP)) {
                            mSdkUtils.levelUp(getRoleParams(type, jsonObj));
                        } else if (type.equals(PAY)) {
                            mSdkUtils.pay(getRoleParams(type, jsonObj));
						} else if (type.equals(LOGIN_OUT)) {
                            mSdkUtils.loginOut(getRoleParams(type, jsonObj));
                        }
                    

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Whatever the caller put in jsonObj, its "type" is overwritten in place with "login" before
     * the object is serialized and sent to the page through "sendToJS".
     */
    public void EngineCallback(String callback_type, JSONObject jsonObj) {
        try {
            jsonObj.put("type", LOGIN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeAndroid.callExternalInterface("sendToJS", jsonObj.toString());
    }
}
