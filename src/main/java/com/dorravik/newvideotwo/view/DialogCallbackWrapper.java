/*
 * Forwards button clicks to a ConfirmDialog.ButtonClickListener and can let go of that listener
 * once the dialog's window detaches. A caller creates it with wrap, gives it to the dialog, then
 * calls clearDelegateOnDetach with the same dialog; after detach, clicks are ignored.
 */
package com.dorravik.newvideotwo.view;

import android.app.Dialog;
import android.view.View;
import android.view.ViewTreeObserver;

public final class DialogCallbackWrapper
        implements ConfirmDialog.ButtonClickListener {


    private ConfirmDialog.ButtonClickListener delegate;


    public static DialogCallbackWrapper wrap(ConfirmDialog.ButtonClickListener delegate) {
        return new DialogCallbackWrapper(delegate);
    }


    private DialogCallbackWrapper(ConfirmDialog.ButtonClickListener delegate) {
        this.delegate = delegate;
    }


    @Override
    public void onButtonClick(Dialog dialog, View which) {
        // The delegate is null after the window detaches, so a late click does nothing instead of
        // being forwarded.
        if (delegate != null) {
            delegate.onButtonClick(dialog, which);
        }
    }


    public void clearDelegateOnDetach(Dialog dialog) {
        // The dialog must already have a window, since getWindow is dereferenced directly.
        dialog.getWindow().getDecorView().getViewTreeObserver()
                .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                    }


                    @Override
                    public void onWindowDetached() {
                        // From here on the wrapper no longer holds the delegate, even if the
                        // dialog still holds the wrapper.
                        delegate = null;
                    }
                });
    }

}
