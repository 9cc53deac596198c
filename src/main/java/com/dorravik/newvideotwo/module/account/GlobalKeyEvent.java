/*
 * Carries a key code, its source view, an extra value and a menu state between key listeners and
 * EventBus subscribers; menuState and index stay 0 unless set.
 */
package com.dorravik.newvideotwo.module.account;

import android.view.View;

public class GlobalKeyEvent {

    public View view;
    public int keyCode;
    private int menuState = 0;
    private int index = 0;
    private int extra = 0;

    /**
     * Only view, keyCode and extra are set here.
     */
    public GlobalKeyEvent(View v, int keyCode, int extra) {
        this.view = v;
        this.keyCode = keyCode;
        this.extra = extra;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getExtra() {
        return extra;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getMenuState() {
        return menuState;
    }

    public void setMenuState(int menuState) {
        this.menuState = menuState;
    }
}
