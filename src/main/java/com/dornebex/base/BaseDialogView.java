package com.dornebex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.manager.SHDialogManager;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;
import com.dornebex.util.widget.SHDialogView;

/**
 * 父类的弹出窗，所有弹出窗都继承此类
 * @param <V> 视图接口，弹出窗
 * @param <T> 控制器，处理业务逻辑
 */
public abstract class BaseDialogView<V extends IBaseView, T extends BasePresenter<V>>
		implements IBaseDialogView {
	// 定义当前的view
	private SHDialogView shDialogView;
	// 页面加载时的进度条
	private Dialog progressDialog;
	// 定义上下文
	private Context mContext;

	// 控制器
	protected T mPresenter;

	/**
	 * Both constructors register, build and show the dialog before returning, so the subclass's
	 * getLayoutResId and init run inside this constructor, before any subclass field initializers.
	 */
	public BaseDialogView(Context context) {
		this.mContext = context;
		createDialogView(context);
	}

	public BaseDialogView(Context context, int theme) {
		this.mContext = context;
		createDialogView(context,theme);
	}

	/**
	 * 将当前弹出窗压入栈并显示
	 * 
	 * @param context
	 */
	private void createDialogView(Context context) {
		// The dialog is registered with the manager before its view exists; hideDialogView and
		// dismissDialogView pop it again.
		SHDialogManager.getInstance().pushOneDialogView(this);
		SHLog.i("LocalClassName:" + getClass().getName());
		shDialogView = new SHDialogView(context);
		// 创建Presenter层,如果子类需要继承,则创建，否则不需要创建
		mPresenter = CreatePresenter();
		// 给Presenter 绑定视图
		if (mPresenter != null) {
			// Unchecked cast: each subclass must itself implement V, or the mismatch surfaces only
			// when the presenter uses its view.
			mPresenter.attachView((V) this);
		}
		// 显示View
		showDialogView();
	}

	private void createDialogView(Context context, int theme) {
		SHDialogManager.getInstance().pushOneDialogView(this);
		SHLog.i("LocalClassName:" + getClass().getName());
		shDialogView = new SHDialogView(context,theme);
		// 创建Presenter层,如果子类需要继承,则创建，否则不需要创建
		mPresenter = CreatePresenter();
		// 给Presenter 绑定视图
		if (mPresenter != null) {
			mPresenter.attachView((V) this);
		}
		// 显示View
		showDialogView();
	}

	/**
	 * 创建presenter
	 * 
	 * @return T
	 */
	protected abstract T CreatePresenter();

	/**
	 * 设置是否可以取消
	 * 
	 * @param isCanceled
	 */
	public void setCancelable(boolean isCanceled) {
		if (shDialogView != null) {
			shDialogView.setCancelable(isCanceled);
		}
	}

	/**
	 * 设置点击外面可不可以取消
	 * 
	 * @param isCanceled
	 */
	public void setCanceledOnTouchOutside(boolean isCanceled) {
		if (shDialogView != null) {
			shDialogView.setCanceledOnTouchOutside(isCanceled);
		}
	}

	/**
	 * 设置按键监听
	 */
	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		if (shDialogView != null) {
			shDialogView.setOnKeyListener(onKeyListener);
		}
	}

	/**
	 * 获取当前的界面显示的layout id
	 * 
	 * @return
	 */
	protected abstract int getLayoutResId();

	/**
	 * 绑定布局并初始化子类要用的UI组件
	 * 
	 * @param shDialogView
	 */
	protected abstract void init(SHDialogView shDialogView);

	/**
	 * 生成当前的View
	 * 
	 * @return
	 */
	@Override
	public Dialog setDialogView() {
		// Builds the dialog from the layout without showing it; showDialogView is the variant that
		// also displays it.
		return shDialogView.setDialogView(mContext, getLayoutResId(),
				new SHDialogView.OnConvertCallBack() {
					@Override
					public void onConvert(Context context,
							SHDialogView shDialogView) {
						BaseDialogView.this.init(shDialogView);
					}
				});
	}

	public void showDialogView() {
		shDialogView.showDialogView(mContext, getLayoutResId(),
				new SHDialogView.OnConvertCallBack() {
					@Override
					public void onConvert(Context context,
							SHDialogView shDialogView) {
						BaseDialogView.this.init(shDialogView);
					}
				});
	}

	/**
	 * 隐藏获取弹出窗，并且弹出栈顶，使之不在占用栈资源
	 */
	public void hideDialogView() {
		// Same as dismissDialogView: it pops from the manager stack first, then closes the window.
		SHDialogManager.getInstance().popOneDialogView(this);
		shDialogView.dismissDialogView();
	}

	public void dismissDialogView() {
		SHDialogManager.getInstance().popOneDialogView(this);
		shDialogView.dismissDialogView();
	}

	// ================== 弹出窗异步请求共有的属性或方法 =======================

	/** 请求数据时进度条显示 */
	@Override
	public void showProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// 先判断是否存在
			progressDialog.dismiss();
		}
		if(progressDialog == null) {
			// The progress dialog is built and configured only when none exists yet; the default
			// loading text is set and the dialog shown on every call.
			progressDialog = new Dialog(mContext, ResourceUtil.getStyleId(mContext, "sh_progress_dialog"));
			progressDialog.setContentView(ResourceUtil.getLayoutId(mContext, "sh_dialog_progress"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		TextView msgTextView = progressDialog.findViewById(ResourceUtil.getId(mContext, "id_tv_loadingmsg"));
		msgTextView.setText(ResourceUtil.getStringId(mContext, "shsdk_loading"));
		// mContext must be an Activity here, or the cast throws; showing a window for a
		// finishing Activity can fail, so showing is skipped then.
		if (!((Activity) mContext).isFinishing()) {
			progressDialog.show();
		}
	}

	@Override
	public void showProgressDialog(String msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			// 先判断是否存在
			progressDialog.dismiss();
		}
		if(progressDialog == null) {
			progressDialog = new Dialog(mContext, ResourceUtil.getStyleId(mContext, "sh_progress_dialog"));
			progressDialog.setContentView(ResourceUtil.getLayoutId(mContext, "sh_dialog_progress"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		TextView msgTextView = progressDialog.findViewById(ResourceUtil.getId(mContext, "id_tv_loadingmsg"));
		msgTextView.setText(msg);
		if (!((Activity) mContext).isFinishing()) {
			progressDialog.show();
		}
	}

	/** 隐藏进度条 */
	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 显示加载视图
	 */
	@Override
	public void showLoadingView() {
	}

	/**
	 * Toast显示提示信息
	 * @param msg
	 */
	@Override
	public void showToast(String msg) {
		// Null or empty messages show no toast.
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showToastRes(String msgRes) {
		// msgRes is a string resource name looked up at runtime, not the text itself; null or
		// empty names are ignored.
		if (!TextUtils.isEmpty(msgRes)) {
			Toast.makeText(mContext, mContext.getString(ResourceUtil.getStringId(mContext, msgRes)), Toast.LENGTH_SHORT).show();
		}
	}

	public Dialog getDialogView() {
		return shDialogView;
	}

	/**
	 * 显示错误视图
	 */
	@Override
	public void showErrorView() {
	}

	@Override
	public Context getViewContext() {
		return mContext;
	}
}
