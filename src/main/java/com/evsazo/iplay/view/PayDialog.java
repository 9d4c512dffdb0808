/*
 * Shows a modal payment prompt with a formatted amount and a grid password entry; callers
 * configure it through chained setters that each return the dialog, then show it. The constructor
 * inflates the layout, routes both button clicks to this dialog's onClick and sizes the window
 * from the activity's display metrics. Cancel just closes the dialog. Confirm closes it and hands
 * the entered password to the registered callback, but only once at least six characters are
 * entered.
 */
package com.evsazo.iplay.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.TypeFaceUtil;
import com.evsazo.iplay.view.gridpwd.GridPasswordView;

import java.text.DecimalFormat;

public class PayDialog extends Dialog implements
        android.view.View.OnClickListener {

    private OnConfirmClick onConfirmClick;

    private Activity activity;

    private TextView tvTitle;
    private TextView tvAmount;
    private Button btnCancel;
    private Button btnConfirm;

    private GridPasswordView gridPwd;
    private DisplayMetrics metrics;

    /**
     * Always prints two decimals and at least one integer digit, so "5" shows as 5.00 and "0.5" as
     * 0.50.
     */
    private DecimalFormat df = new DecimalFormat("#####0.00");

    public PayDialog(Activity context) {
        super(context, R.style.style_dialog);

        activity = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_pay, null);
        setContentView(view);

        tvTitle = (TextView) view.findViewById(R.id.primary_title);
        tvAmount = (TextView) view.findViewById(R.id.amount);


        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);

        tvAmount.setTypeface(TypeFaceUtil.getSegoeui(activity));
        gridPwd = (GridPasswordView) view.findViewById(R.id.gridPwd);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Outside touches don't close the dialog, so it is left through its buttons.
        setCanceledOnTouchOutside(false);
        computeDialogSize();
    }

    /**
     * Sets the window width to three quarters of the screen width and leaves the height alone; a
     * 1080 px wide display gives (int)(1080 * 0.75) = 810 px.
     */
    private void computeDialogSize() {
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window dialogWindow = PayDialog.this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (metrics.widthPixels * 0.75);
        dialogWindow.setAttributes(p);
    }

    /**
     * 设置title
     */
    public PayDialog setPrimaryTitle(String text) {
        tvTitle.setText(text);
        return this;
    }

    public PayDialog setAmount(String amount) {
        // The amount must parse as a float, otherwise Float.parseFloat throws; the currency symbol
        // resource is prefixed to the formatted number.
        tvAmount.setText(new StringBuilder(getContext().getString(R.string.symbol_rmb)).append(df.format(Float.parseFloat(amount))).toString());
        return this;
    }

    public PayDialog setOnConfirmClick(OnConfirmClick onConfirmClick) {
        this.onConfirmClick = onConfirmClick;
        return this;
    }

    public static interface OnConfirmClick {
        public void confirm(String password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                this.cancel();
                break;
            case R.id.btnConfirm:
                // With fewer than six characters nothing happens and the dialog stays open;
                // otherwise it is closed before the callback runs.
                if (getPassword().length() >= 6) {
                    this.cancel();
                    if (onConfirmClick != null) {
                        onConfirmClick.confirm(getPassword());
                    }
                }

                break;
        }
    }

    private String getPassword() {
        // An empty fallback can never pass the six-character check, so confirm does nothing
        // without the grid.
        return gridPwd != null ? gridPwd.getPassWord() : "";
    }
}
