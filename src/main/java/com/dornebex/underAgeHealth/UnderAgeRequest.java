/*
 * Asks the server whether an under-age user's play is limited, and enforces the answer. A limited
 * user at once gets the blocking UnderAgeDialog, posted through a Handler: message 1 shows the
 * real-name variant when SDKSettings.isCertification is "1", and message 0 shows the plain one
 * otherwise. An unlimited user with a positive daily limit gets the ten-minute heartbeat and a
 * delayed message that shows the dialog once the remaining time runs out. Showing the dialog stops
 * the heartbeat. Its buttons lead either to ID certification or to exiting the process.
 */
package com.dornebex.underAgeHealth;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dornebex.certification.IdCertificationView;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ShHttpResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnderAgeRequest {
    private Activity activity;
    private UnderAgeDialog dialog;
    private WeakReference<Activity> mActivity;
    private MyHandler mHandler;
    private UnderAgeAliveRequest underAgeAliveRequest;
    private HashMap<String, String> underMap;
    private String dialog_msg;
    private  ILoginUnderAge iLoginUnderAge;

    /**
     * new MyHandler() binds to the Looper of the calling thread, so this must be built on a thread
     * that has one. The dialog is then shown on that thread.
     */
    public UnderAgeRequest(Activity activity) {
        this.activity = activity;
        dialog = new UnderAgeDialog(activity);
        underAgeAliveRequest = new UnderAgeAliveRequest(activity);
        mHandler = new MyHandler();
    }

    /**
     * The callback is kept in a field because the dialog's confirm button hands it to
     * IdCertificationView later.
     */
    public void requestShowUnderAgeView(final String uid,ILoginUnderAge iLoginUnderAge) {
          this.iLoginUnderAge=iLoginUnderAge;
        HashMap<String, String> map = new HashMap<>();

        map.put("package_code", SDKSettings.package_code);
        map.put("channel_code", SDKSettings.channelId);
        map.put("uid", uid);
        AsyncHttp.doPostAsync(2, "user_health/refresh_limit", map, new ShHttpResponse(null, activity.getString(ResourceUtil.getStringId(activity, "shsdk_underage_limit"))) {
            @Override
            public void onSuccess(int code, String msg) {
                Log.i("SHLog", "onSuccess code=" + code + "---message= " + msg);

                // Only code 0 is acted on. For any other code, and in onError, iLoginUnderAge is
                // not called and no timer starts.
                switch (code) {
                    case 0: {
                        try {
                            JSONObject jo_msg = new JSONObject(msg);
                            String limit = jo_msg.optString("limit", "");
                            int online_time_limit = jo_msg.optInt("online_time_limit");
                            int today_alive = jo_msg.optInt("today_alive");
                            dialog_msg = jo_msg.optString("message", "");
                            // limit is compared as a string, so a missing field (default "")
                            // counts as not limited.
                            if ("true".equals(limit)) {
                                if (SDKSettings.isCertification.equals("1")) {
                                    mHandler.sendEmptyMessage(1);
                                } else {
                                    mHandler.sendEmptyMessage(0);
                                }
                            } else {
                                iLoginUnderAge.isLoginLimit(false);
                                // A zero or missing online_time_limit reports "not limited"
                                // without starting the heartbeat or a time-out.
                                if (online_time_limit > 0) {
                                    underAgeAliveRequest.aliveTimer("600", uid);
                                    getLastTime(online_time_limit, today_alive);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Any pending message is removed first, so at most one time-out is waiting.
     */
    private void getLastTime(int online_time_limit, int today_alive) {
        mHandler.removeCallbacksAndMessages(null);
        // The values are treated as seconds and turned into milliseconds, plus a 2-second margin.
        // For example, a limit of 3600 with 3000 already played gives 600 and a delay of 602000
        // ms. A negative result such as -100 gives -98000, which Handler clamps to 0, so the
        // dialog shows at once.
        int lastTime = online_time_limit - today_alive;
        Log.i("SHLog", "lastTime =================== " + lastTime);
        // The dialog variant is chosen when the time-out is scheduled, not when it fires.
        if (SDKSettings.isCertification.equals("1")) {
            mHandler.sendEmptyMessageDelayed(1, lastTime * 1000 + 2000);
        } else {
            mHandler.sendEmptyMessageDelayed(0, lastTime * 1000 + 2000);
        }

    }


    /**
     * Ends the session's play-time tracking: no more heartbeats, no pending time-out.
     */
    public void stop() {
        underAgeAliveRequest.stopTimer();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * It runs on the Looper it was created on. Messages other than 0 and 1 are ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        showDialog(false, activity);
                        break;
                    case 1:
                        showDialog(true, activity);
                        break;
                }
            }
        }
    }

    // pass true, if you want to show real name view
    public void showDialog(final boolean isRealName, final Activity activity) {

        // The heartbeat stops as soon as a limit dialog is due, whether the dialog was triggered
        // immediately or by the time-out.
        if(underAgeAliveRequest!=null) {
            underAgeAliveRequest.stopTimer();
        }
        // The same dialog instance is reused, so after one real-name display a later call with
        // false still shows the restyled buttons.
        if (isRealName) {
            dialog.setRealDialogView(activity);
        }
        // dialog_msg is the "message" from the latest code-0 response. It stays null if no
        // response has arrived.
        dialog.setMessage(dialog_msg);
        // A finishing activity skips show(), but the listener below is still attached.
        if(!activity.isFinishing()){
        dialog.show();
        }

        // Each call replaces the previous listener, so the buttons act on the activity passed in
        // most recently.
        dialog.setOnMyDialogClickListener(new UnderAgeDialog.OnMyDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {

                // The last login callback goes to the certification view, so it can report the
                // outcome once the user has verified.
                IdCertificationView idCertificationView=new IdCertificationView(activity);
                idCertificationView.setiLoginUnderAge(iLoginUnderAge);

            }

            @Override
            public void onCancelClick(Dialog dialog) {
                activity.finish();
                // Finishing the activity alone would leave the process running; System.exit(0)
                // ends it outright.
                System.exit(0);
            }
        });

    }

}
