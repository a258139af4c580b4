/*
 * Checks a real name and an ID number, sends them together as one encrypted certification request,
 * and passes the matching server reply back to the attached view. The view calls
 * reqCertificationById, and the reply comes back through onResponseAsyncTaskRender, matched by
 * request path, to receiveUserReqCertification.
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

public class IdCertificationPresent extends BasePresenter<IIdCertificationView>{

    private IUserModel userModel;
    public IdCertificationPresent() {
        userModel = new UserModel();
    }



    /**
     * 验证真实姓名和身份证号
     * @param context
     * @param realname
     * @param idcard
     */
    public void reqCertificationById(Context context,String realname,String idcard) {
        // When checkConfigParams fails, nothing happens here, not even a toast. The empty checks
        // use equals(""), so a name made only of spaces passes and is sent.
        if(checkConfigParams(context)){
            if(realname==null||realname.equals("")){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sh_input_realname")));
                return;
            }
            if(idcard==null||idcard.equals("")){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sh_id_certification_fail_tip")));
                return;
            }
            // All five values, including the name and ID, go in the first array, with an empty
            // second array, a null third array and the final flag true.
            String params = RSAUtils.getRegisterAndLoginParams(
                    new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token,
                    realname,idcard}, new String[]{}, null, true);
            addRequestAsyncTask(userModel.reqCertificationById(params), context.getString(ResourceUtil.getStringId(context, "sh_id_certification_ing")));
        }
    }



    @Override
    protected void onResponseAsyncTaskRender(String requestID, int code, String response, String message) {
        // Replies for other request ids are ignored, and the view call is skipped when getView()
        // returns null.
        if(requestID.equals("userExt/act_realname")){
            if(getView()!=null){
                getView().receiveUserReqCertification(code, response);
            }
        }
    }
}
