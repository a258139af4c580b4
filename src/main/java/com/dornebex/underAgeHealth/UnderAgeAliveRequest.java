/*
 * Sends a heartbeat POST to "user_health/alive" for one user every ten minutes, using a
 * single-thread scheduled executor. Each aliveTimer call shuts down the current executor and
 * schedules on a fresh one, so only the latest schedule keeps running. stopTimer ends it. The
 * reply is only logged, and failures are ignored.
 */
package com.dornebex.underAgeHealth;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dornebex.util.AsyncHttp;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ShHttpResponse;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UnderAgeAliveRequest {
    private Activity activity;

    private HashMap<String,String>underAliveMap;
    private ScheduledExecutorService service;

    private String uid;

    public UnderAgeAliveRequest(Activity activity) {
        this.activity = activity;
        underAliveMap = new HashMap<>();
        service = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * The callbacks never report back to a caller: success is only logged and an error is dropped,
     * so a failed heartbeat is not retried before the next period.
     */
    private void requestUnderAgeAlive(final String duration, final String uid){
        this.uid=uid;
        HashMap<String,String> map = new HashMap<>();
        map.put("package_code",SDKSettings.package_code);
        map.put("uid",uid);
        map.put("duration",duration);

        map.put("ifa",SDKSettings.imei);
        AsyncHttp.doPostAsync(2, "user_health/alive", map, new ShHttpResponse(null, activity.getString(ResourceUtil.getStringId(activity, "shsdk_underage_limit"))) {
            @Override
            public void onSuccess(int code, String message) {
                Log.i("SHLog", "onSuccess code=" + code + "---message= " + message);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * The duration string is sent as-is with every heartbeat; the caller passes "600", which
     * matches the 600-second period used below.
     */
    public void aliveTimer(final String duration, final String uid){
            final Runnable runnable = new Runnable() {
            public void run() {
                requestUnderAgeAlive(duration,uid);
            }
        };

    // underAliveMap holds at most the "uid" entry. It is stored only when none (or an empty one)
    // is held yet. Every branch below then restarts the schedule in the same way.
    if(underAliveMap.size()==0||!underAliveMap.get("uid").equals(uid)){
        if(TextUtils.isEmpty(underAliveMap.get("uid"))){
            underAliveMap.put("uid",uid);
            // By default a shut-down scheduled executor drops its periodic tasks and rejects new
            // ones, which is why a new executor is created before scheduling.
            service.shutdown();
            service = Executors.newSingleThreadScheduledExecutor();

            // Both the initial delay and the gap between the end of one run and the start of the
            // next are 600 s, so the first heartbeat goes out ten minutes after this call.
            service.scheduleWithFixedDelay(runnable, 10 * 60, 10 * 60, TimeUnit.SECONDS);
            } else {
                service.shutdown();
                service =Executors.newSingleThreadScheduledExecutor();

                service.scheduleWithFixedDelay(runnable, 10 * 60, 10 * 60, TimeUnit.SECONDS);

        }
        }else {
        service.shutdown();
        service =Executors.newSingleThreadScheduledExecutor();

        service.scheduleWithFixedDelay(runnable, 10 * 60, 10 * 60, TimeUnit.SECONDS);

    }
}


    /**
     * service is set in the constructor and replaced rather than cleared, so the null check never
     * fails. Calling shutdown twice is harmless.
     */
    public void stopTimer(){
        if(service!=null){
            service.shutdown();
        }
    }

     }
