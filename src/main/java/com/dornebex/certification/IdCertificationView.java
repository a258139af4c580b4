/*
 * Shows the real-name certification dialog, with name and ID fields plus confirm, skip and close
 * controls, and hands confirm taps to IdCertificationPresent. The themed base constructor
 * registers the dialog with SHDialogManager, creates and attaches the presenter, and shows the
 * dialog, using init to bind the views. Every exit path here goes through dismissDialogView, which
 * pops the dialog from the manager again. On success it sets SDKSettings.isCertification and asks
 * the optional ILoginUnderAge listener for the under-age check. Skip and close report
 * isLoginLimit(true) to that listener instead.
 */
package com.dornebex.certification;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.base.BaseDialogView;
import com.dornebex.manager.SHDialogManager;
import com.dornebex.underAgeHealth.ILoginUnderAge;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ColorButton;
import com.dornebex.util.widget.SHDialogView;

public class IdCertificationView extends BaseDialogView<IIdCertificationView, IdCertificationPresent>
        implements IIdCertificationView, View.OnClickListener {
    /**
     * This dialog's views, set by init.
     */
    private ImageView iv_close;
    private ColorButton bt_uncer;
    private ColorButton bt_cer;
    private EditText et_id_input;
    private LimitEditText et_name_input;
    private TextView tv_get_code;
    private TextView tv_switch_mode;

    /**
     * Optional, and can only be set through setiLoginUnderAge after construction, by which time
     * the dialog is already showing. Each use is null-checked, so the dialog still works without
     * it.
     */
    private ILoginUnderAge iLoginUnderAge;

    public void setiLoginUnderAge(ILoginUnderAge iLoginUnderAge) {
        this.iLoginUnderAge = iLoginUnderAge;
    }
    public IdCertificationView(Context context) {
        // Uses the "sh_dialog" style. The base constructor has already pushed, built and shown the
        // dialog before this constructor returns.
        super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
    }

    @Override
    protected IdCertificationPresent CreatePresenter() {
        return new IdCertificationPresent();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "sh_id_certification_dialog");
    }

    @Override
    protected void init(SHDialogView shDialogView) {
        et_name_input = (LimitEditText) shDialogView.getView(ResourceUtil.getId(getViewContext(), "et_name_input"));
        et_id_input = (EditText) shDialogView.getView(ResourceUtil.getId(getViewContext(), "et_id_input"));
        // The switch-mode entry stays in the layout but is hidden with INVISIBLE, which keeps its
        // space. Its underline and click listener are still set below.
        tv_switch_mode = (TextView) shDialogView.getView(ResourceUtil.getId(getViewContext(), "tv_switch_mode"));
        //隐藏切换认证方式的入口
        tv_switch_mode.setVisibility(View.INVISIBLE);
        bt_uncer = (ColorButton) shDialogView.getView(ResourceUtil.getId(getViewContext(), "bt_uncer"));
        bt_cer = (ColorButton) shDialogView.getView(ResourceUtil.getId(getViewContext(), "bt_cer"));
        iv_close = (ImageView) shDialogView.getView(ResourceUtil.getId(getViewContext(), "iv_close"));
        //添加下划线
        tv_switch_mode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_switch_mode.getPaint().setAntiAlias(true);
        //添加点击事件
        bt_uncer.setOnClickListener(this);
        bt_cer.setOnClickListener(this);
        tv_switch_mode.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void receiveUserReqCertification(int code, String response) {
        // Only codes 0 and -1 get a response, so any other code leaves the dialog open with no
        // message. On 0 the dialog is dismissed first, then the flag is set to "1" and the
        // under-age check is requested.
        if (code == 0) {
            //提示认证成功
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "sh_id_certification_suc")));
            dismissDialogView();
            SDKSettings.isCertification = "1";
            if (iLoginUnderAge!=null){
                iLoginUnderAge.requestUnderAge();
            }
        }else if (code == -1){
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "sh_id_certification_fail_tip")));
        }
    }


    /**
     * 处理弹出窗内的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on every click and compared in turn. Close and skip
        // (bt_uncer) do the same thing: dismiss the dialog, then report isLoginLimit(true).
        if (v.getId() == ResourceUtil.getId(getViewContext(), "iv_close")) {
            dismissDialogView();
            if (iLoginUnderAge!=null){
                iLoginUnderAge.isLoginLimit(true);
            }
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "et_id_input")) {
            // 点击身份证输入框时不做处理
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "tv_switch_mode")) {
            dismissDialogView();
            // Dismisses this dialog, which pops it from the manager, before asking the manager to
            // open PhoneCertificationView.
            SHDialogManager.getInstance().startDialogView(getViewContext(), PhoneCertificationView.class);
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "bt_uncer")) {
            dismissDialogView();
            if (iLoginUnderAge!=null){
                iLoginUnderAge.isLoginLimit(true);
            }
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "bt_cer")) {
            // Sends the raw field text. The presenter rejects an empty name or ID and shows the
            // toast for it.
            mPresenter.reqCertificationById(getViewContext(),
                    et_name_input.getEditableText().toString(),
                    et_id_input.getEditableText().toString()
            );
        }
    }
}
