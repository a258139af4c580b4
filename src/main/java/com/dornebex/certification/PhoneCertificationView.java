/*
 * Shows the phone certification dialog: the user enters a number, taps to get an SMS code, then
 * confirms with that code through PhoneCertificationPresent. A 60-second CountDownTimer starts
 * only after the server reports the code was sent; while it runs, the get-code label is disabled
 * and shows the seconds left. The skip, close, switch and confirm taps, and a successful result,
 * all call stopTimerTick first, which resets the label and cancels further ticks. Switching
 * dismisses this dialog and asks SHDialogManager to open IdCertificationView.
 */
package com.dornebex.certification;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.base.BaseDialogView;
import com.dornebex.manager.SHDialogManager;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ColorButton;
import com.dornebex.util.widget.SHDialogView;

public class PhoneCertificationView extends BaseDialogView<IPhoneCertificationView,PhoneCertificationPresent>
		implements IPhoneCertificationView,View.OnClickListener{
	/**
	 * This dialog's views, set by init; the timer writes to this dialog's tv_get_code.
	 */
	private ImageView iv_close;
	private ColorButton bt_uncer;
	private ColorButton bt_cer;
	private EditText et_code_input;
	private EditText et_phone_input;
	private TextView tv_get_code;
	private TextView tv_switch_mode;

	/**
	 * A total of 60,000 ms with a 1,000 ms interval, so the label counts down roughly once per
	 * second before onFinish runs.
	 */
	private long millisInFuture = 60000;
	private long countDownInterval = 1000;
	private CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
		@Override
		public void onTick(long millisUntilFinished) {
			try {
				if(tv_get_code != null) {
					// Integer division turns milliseconds into whole seconds: with 42,700 ms left,
					// the label shows the sh_get_code text followed by "42s". Any exception is
					// printed rather than thrown.
					tv_get_code.setText(getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "sh_get_code")) + millisUntilFinished / 1000 + "s");
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			try {
				if(tv_get_code != null) {
					// Re-enables the label and restores its text; setText(int) loads the string
					// resource. This also runs when stopTimerTick calls it directly, not only when
					// the count ends.
					tv_get_code.setEnabled(true);
					tv_get_code.setText("");
					tv_get_code.setText(ResourceUtil.getStringId(getViewContext(), "sh_get_code"));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	public PhoneCertificationView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
	}

	@Override
	protected PhoneCertificationPresent CreatePresenter() {
		return new PhoneCertificationPresent();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "sh_certification_dialog");
	}

	@Override
	protected void init(SHDialogView shDialogView) {
		if(!SDKSettings.isShowLogo){
			shDialogView.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
		}
		et_phone_input = (EditText) shDialogView.getView(ResourceUtil.getId(getViewContext(), "et_phone_input"));
		et_code_input = (EditText) shDialogView.getView(ResourceUtil.getId(getViewContext(), "et_code_input"));
		tv_get_code = (TextView) shDialogView.getView(ResourceUtil.getId(getViewContext(), "tv_get_code"));
		tv_switch_mode = (TextView) shDialogView.getView(ResourceUtil.getId(getViewContext(), "tv_switch_mode"));
		bt_uncer = (ColorButton) shDialogView.getView(ResourceUtil.getId(getViewContext(), "bt_uncer"));
		bt_cer = (ColorButton) shDialogView.getView(ResourceUtil.getId(getViewContext(), "bt_cer"));
		iv_close = (ImageView) shDialogView.getView(ResourceUtil.getId(getViewContext(), "iv_close"));
		//添加下划线
		tv_switch_mode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_switch_mode.getPaint().setAntiAlias(true);
		//添加点击事件
		tv_get_code.setOnClickListener(this);
		bt_uncer.setOnClickListener(this);
		bt_cer.setOnClickListener(this);
		tv_switch_mode.setOnClickListener(this);
		iv_close.setOnClickListener(this);
	}

	//获取验证码
	@Override
	public void receiveGetCertificationCode(int code, String response) {
		if (code == 0) {
			// On success the label is disabled and set to "60s" at once, before the first tick
			// replaces it. Codes -1, -7, -8 and -9 each show their own toast; any other code is
			// ignored.
			tv_get_code.setEnabled(false);
			tv_get_code.setText("60s");
			timer.start();
		} else if (code == -1) {
			ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "shsdk_get_phone_code_fail")));
		} else if (code == -7) {
			ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "shsdk_band_phone_hasband")));
		} else if (code == -8) {
			ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "shsdk_band_account_hasband")));
		} else if(code == -9){
			ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "shsdk_band_pwd_error")));
		}
	}

	@Override
	public void receiveReqCertification(int code, String response) {
		if (code == 0) {
			// The timer is stopped before the dialog is dismissed. Only -1 gets a failure toast;
			// other codes do nothing.
			stopTimerTick();
			dismissDialogView();
			ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "sh_id_certification_suc")));

		} else if (code == -1) {
			ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "shsdk_band_phone_fail")));
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceUtil.getId(getViewContext(), "tv_get_code")){
			mPresenter.getCertificationCode(getViewContext(),
					et_phone_input.getEditableText().toString()
			);
		}else if(v.getId() == ResourceUtil.getId(getViewContext(), "bt_cer")){
			// Stops the countdown before sending, so the get-code label is enabled again even if
			// the presenter then rejects the input.
			stopTimerTick();
			mPresenter.reqCertification(getViewContext(),
					et_phone_input.getEditableText().toString(),
					et_code_input.getEditableText().toString()
			);
		}else if(v.getId() == ResourceUtil.getId(getViewContext(), "tv_switch_mode")){
			stopTimerTick();
			dismissDialogView();
			SHDialogManager.getInstance().startDialogView(getViewContext(), IdCertificationView.class);
		}else if(v.getId() == ResourceUtil.getId(getViewContext(), "bt_uncer")){
			stopTimerTick();
			dismissDialogView();
		}else if(v.getId() == ResourceUtil.getId(getViewContext(), "iv_close")){
			stopTimerTick();
			dismissDialogView();
		}
	}

	private void stopTimerTick(){
		if(timer != null){
			// onFinish is called by hand first to re-enable the label and reset its text, then
			// cancel stops any further ticks. Calling only cancel would leave the label disabled
			// and showing the last count.
			timer.onFinish();
			timer.cancel();
		}
	}

}
