/*
 * Shows a two-button dialog built from network_dialog, with a setting button and an exit button. A
 * single shared click listener picks the matching ButtonClickListener by view id, or dismisses the
 * dialog when no listener is set. The fluent setters may be called before or after show, because
 * the listener fields are read only at click time.
 */
package com.dorravik.newvideotwo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorravik.wonderfulyueplus.R;

public class ConfirmDialog extends Dialog {

    private Button settingButton;
    private Button exitButton;

    /**
     * Both buttons share this listener; clicks on any other view id do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.setting) {
                if (settingListener != null) {
                    settingListener.onButtonClick(ConfirmDialog.this, view);
                } else {
                    dismiss();
                }
            } else if (view.getId() == R.id.exit) {
                if (exitListener != null) {
                    exitListener.onButtonClick(ConfirmDialog.this, view);
                } else {
                    dismiss();
                }
            }
        }
    };

    private ButtonClickListener settingListener;
    private ButtonClickListener exitListener;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setContentView(R.layout.network_dialog);
        // The buttons are looked up only after setContentView, because findViewById searches the
        // layout that call installed.
        settingButton = (Button) findViewById(R.id.setting);
        exitButton = (Button) findViewById(R.id.exit);
        // Gives the setting button the initial focus, so key navigation starts on it.
        settingButton.requestFocus();
        settingButton.setFocusable(true);
        settingButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
    }

    /**
     * Returns this for chaining. A listener that is set replaces the default dismissal, so it must
     * dismiss the dialog itself if that is wanted.
     */
    public ConfirmDialog setSettingListener(ButtonClickListener settingListener) {
        this.settingListener = settingListener;
        return this;
    }

    public ConfirmDialog setExitListener(ButtonClickListener exitListener) {
        this.exitListener = exitListener;
        return this;
    }

    public static interface ButtonClickListener {
        void onButtonClick(Dialog dialog, View view);
    }
}
