/*
 * A ConstraintLayout that passes every touch event dispatched to it to an optional listener before
 * normal dispatch runs. The listener only observes: the return value still comes from the parent
 * class, so the listener cannot consume or block events.
 */
package com.telverel.netwa.ui.profilelist.list.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchInterceptorConstraintLayout extends ConstraintLayout {

    private TouchListener touchListener;


    public TouchInterceptorConstraintLayout(Context context) {
        super(context);
    }

    public TouchInterceptorConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptorConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The listener sees each event before any child does, including events that a child
            // later consumes.
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public interface TouchListener {

        void onTouch(MotionEvent ev);
    }
}
