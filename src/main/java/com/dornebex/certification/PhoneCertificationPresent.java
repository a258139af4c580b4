/*
 * Checks a phone number and an SMS code and sends two encrypted requests: one to send the code and
 * one to complete certification with it. Both requests carry the same base fields from
 * SDKSettings. onResponseAsyncTaskRender matches replies by request path and sends them to the
 * view's receiveGetCertificationCode or receiveReqCertification.
 */
package com.dornebex.certification;

import android.content.Context;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.IUserModel;
import com.dornebex.login.UserModel;
import com.dornebex.util.RSAUtils;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;

public class PhoneCertificationPresent extends BasePresenter<IPhoneCertificationView>{
    private IUserModel userModel;
    public PhoneCertificationPresent() {
        userModel = new UserModel();
    }
    /**
     * 获取验证码
     *
     * @param context
     * @param phoneNO
     */
    public void getCertificationCode(Context context, String phoneNO) {
        // The phone number must be non-empty and exactly 11 characters long. For example,
        // "1380013800" has 10 characters, so it gets a toast and no request is sent. The
        // characters are not checked to be digits.
        if (checkConfigParams(context)) {
            if(phoneNO==null||phoneNO.equals("")){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_need_phone")));
                return;
            }
            if (phoneNO.length()!=11){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_input_right_pwd_tip")));
                return;
            }
            // The phone number goes in the second array, with a null third array and the final
            // flag true.
            String params = RSAUtils.getRegisterAndLoginParams(
                    new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token},
                    new String[]{phoneNO}, null, true);
            addRequestAsyncTask(userModel.getCertificationCode(params), context.getString(ResourceUtil.getStringId(context, "shsdk_get_phone_code")));
        }
    }

    public void reqCertification(Context context, String phoneNO, String code) {
        // The phone checks are repeated because the view's confirm button can be tapped without
        // ever asking for a code. An empty code is rejected last.
        if (checkConfigParams(context)) {
            if(phoneNO==null||phoneNO.equals("")){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_need_phone")));
                return;
            }
            if (phoneNO.length()!=11){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_input_right_pwd_tip")));
                return;
            }

            if(code==null||code.equals("")){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_need_code")));
                return;
            }
            // Uses the same base fields and phone number as the code request, but adds the code as
            // a third array and sets the final flag to false.
            String params = RSAUtils.getRegisterAndLoginParams(
                    new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token},
                    new String[]{phoneNO}, new String[]{code}, false);
            addRequestAsyncTask(userModel.reqCertification(params), context.getString(ResourceUtil.getStringId(context, "shsdk_band_phone")));
        }
    }

    @Override
    protected void onResponseAsyncTaskRender(String requestID, int code, String response, String message) {
        // Other request ids fall through, and a null view skips the call.
        if(requestID.equals("userExt/bind_phone_pin")){
            if(getView()!=null){
                getView().receiveGetCertificationCode(code, response);
            }
        }else if(requestID.equals("userExt/act_bind_phone")){
            if(getView()!=null){
                getView().receiveReqCertification(code, response);
            }
        }
    }
}
