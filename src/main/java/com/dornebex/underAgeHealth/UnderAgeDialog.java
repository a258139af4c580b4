/*
 * A full-screen, top-anchored notice dialog that cannot be cancelled. It shows a message with two
 * buttons, one to exit the game and one to fill in a real name. Each button dismisses the dialog
 * first and then calls the registered listener. setRealDialogView restyles the dialog for a user
 * who already has a real name: that button turns grey, shows a different label and stops taking
 * clicks.
 */
package com.dornebex.underAgeHealth;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;

public class UnderAgeDialog extends Dialog {

    private Activity activity;
    private OnMyDialogClickListener onMyDialogClickListener;
    private TextView tv_exit_game;
    private TextView tv_fill_real_name;
    private TextView tv_msg;

    public UnderAgeDialog setOnMyDialogClickListener(OnMyDialogClickListener onMyDialogClickListener) {
        this.onMyDialogClickListener = onMyDialogClickListener;
        return this;
    }

    public UnderAgeDialog(Activity activity) {
        // The theme is looked up by resource name at runtime through ResourceUtil, not through a
        // compiled R constant.
        super(activity, ResourceUtil.getStyleId(activity, "sh_notice"));
        this.activity = activity;

        // The window attributes are set in the constructor, so they apply from the first show.
        Window window = this.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = activity.getWindowManager().getDefaultDisplay();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // lp.x simply receives the MATCH_PARENT constant, -1.
        lp.x = WindowManager.LayoutParams.MATCH_PARENT;
        // With top gravity, this pushes the window down by a fifth of the display height; for
        // example, a 1920-pixel-high display gives (int)(1920*0.20) = 384.
        lp.y = (int) (d.getHeight()*0.20);
        // At alpha 0.9f the whole window is drawn 90% opaque.
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        // The layout is inflated here rather than in onCreate, so initView can find the views and
        // setMessage can be used before the dialog is first shown.
        setContentView(ResourceUtil.getLayoutId(activity, "sh_underage_dialog"));
        initView();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The views must be looked up after setContentView, or findViewById returns null and the
     * listener wiring below fails.
     */
    private void initView() {
        tv_exit_game = findViewById(ResourceUtil.getId(activity, "sh_tv_exit_game"));
        tv_fill_real_name = findViewById(ResourceUtil.getId(activity, "sh_tv_fill_real_name"));
        tv_msg = findViewById(ResourceUtil.getId(activity, "sh_tv_content"));

        tv_exit_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses before calling the listener, so a click with no listener
                // set only closes it.
                dismiss();
                if (onMyDialogClickListener != null) {
                    onMyDialogClickListener.onCancelClick(UnderAgeDialog.this);
                }
            }
        });
        tv_fill_real_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onMyDialogClickListener != null) {
                    onMyDialogClickListener.onConfirmClick(UnderAgeDialog.this);
                }
            }
        });
        // Touching outside and pressing back cannot close the dialog, so the two buttons are the
        // only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public  void setMessage(String msg){
        tv_msg.setText(msg);
    }

    /**
     * There is no method that undoes this restyling, so once it is applied to a dialog instance it
     * stays applied.
     */
    public void setRealDialogView(Activity activity) {
        tv_exit_game.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "sh_white")));
        tv_exit_game.setBackground(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity,"sh_notice_agree")));

        tv_fill_real_name.setBackground(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity,"sh_notice_diagree")));
        tv_fill_real_name.setText(ResourceUtil.getStringId(activity,"sh_have_real_name"));
        // setOnClickListener in initView had made the view clickable. Turning that off here stops
        // onConfirmClick from firing for a user who already has a real name.
        tv_fill_real_name.setClickable(false);
        tv_fill_real_name.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "sh_black3")));

    }

    /**
     * onConfirmClick comes from the fill-real-name button and onCancelClick from the exit button.
     * Each receives this dialog after it has been dismissed.
     */
    public interface OnMyDialogClickListener {
        void onConfirmClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }
}
