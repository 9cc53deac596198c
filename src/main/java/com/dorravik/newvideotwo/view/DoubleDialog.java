/*
 * A themed dialog built from a caller-supplied layout that shows an optional message in that
 * layout's message TextView. setMessage and setCentered only store values, and show applies them
 * after the dialog appears, so changes take effect on the next show call.
 */
package com.dorravik.newvideotwo.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorravik.wonderfulyueplus.R;

public class DoubleDialog extends Dialog implements View.OnClickListener {

    private TextView messageView;
    private String message;
    private boolean centered;


    /**
     * @param layoutId 布局ID
     */
    public DoubleDialog(Context context, int theme, int layoutId) {
        super(context, theme);

        setContentView(layoutId);

        // This is null when the layout has no view with this id, and show then skips the text.
        messageView = (TextView) findViewById(R.id.layout_double_dialog_msg_tv);
    }


    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    @Override
    public void show() {
        super.show();
        // With no message set, the layout's own text and gravity stay as they are, even when
        // centered is true.
        if (messageView == null || TextUtils.isEmpty(message)) return;
        messageView.setText(message);
        if (centered){
            messageView.setGravity(Gravity.CENTER);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            return super.onKeyDown(keyCode, event);
        } else{
            // Any key other than the three D-pad keys closes the dialog, and returning true keeps
            // that key from reaching default handling.
            this.dismiss();
            this.cancel();
            return true;
        }
    }

}
