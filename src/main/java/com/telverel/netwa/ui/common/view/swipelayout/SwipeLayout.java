/*
 * Tracks a row's horizontal drag through onInterceptTouchEvent and onTouchEvent, moving the
 * content view's translationX between 0 and minus the actions view's width. The status goes from
 * CLOSED to SWIPING when a drag starts and ends as OPEN or CLOSED on release; each change calls
 * the expanded listener and then the status callback. isSwiping reads only the rows the
 * RecyclerView has laid out.
 */
package com.telverel.netwa.ui.common.view.swipelayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list row whose content (its last child) a drag to the left slides open over the actions laid
 * under it (its first child). A touch down on one row closes the other open rows of its list.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * A status is set when a change starts, so OPEN is reported while the slide animation is still
     * running.
     */
    public static final int STATUS_OPEN = 0;
    public static final int STATUS_SWIPING = 1;
    public static final int STATUS_CLOSED = 2;

    private final int touchSlop;

    private int status = STATUS_CLOSED;

    private float downX;

    private float downY;

    /**
     * The content offset at touch down, so a drag on an open row starts from minus the actions'
     * width, not from 0.
     */
    private float startOffset;

    private boolean dragging;

    private OnItemExpandedListener itemExpandedListener;

    private Runnable onStatusChanged;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * True while a row of the list is open or being dragged.
     */
    public static boolean isSwiping(RecyclerView recyclerView) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof SwipeLayout && ((SwipeLayout) child).status != STATUS_CLOSED) {
                return true;
            }
        }
        return false;
    }

    public boolean isExpanded() {
        return status == STATUS_OPEN;
    }

    public void setItemExpandedListener(OnItemExpandedListener listener) {
        itemExpandedListener = listener;
    }

    /**
     * Runs after each change of status, e.g. to redraw the list's dividers.
     */
    public void setOnStatusChanged(Runnable onStatusChanged) {
        this.onStatusChanged = onStatusChanged;
    }

    public void changeStatus(int status, boolean animate) {
        View content = getContent();
        // Opening shifts the content left by the actions' width, e.g. to -240 px for a first child
        // 240 px wide.
        float offset = status == STATUS_OPEN ? -getActionsWidth() : 0;
        // Stops a running slide so it cannot finish afterwards and overwrite the new offset.
        content.animate().cancel();
        if (animate) {
            content.animate().translationX(offset).setDuration(200).start();
        } else {
            content.setTranslationX(offset);
        }
        setStatus(status);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true once a drag starts takes the rest of the gesture from the children, so a
        // sideways drag that starts on a button still moves the row.
        return track(event);
    }

    /**
     * A tap on an open row's content closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the later events of a gesture coming here when no
        // child took the down.
        if (!track(event) && event.getActionMasked() == MotionEvent.ACTION_UP && status == STATUS_OPEN) {
            changeStatus(STATUS_CLOSED, true);
        }
        return true;
    }

    /**
     * Follows a horizontal drag: true while the row is dragged.
     */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startOffset = getContent().getTranslationX();
                dragging = false;
                // Runs on every down, even a tap, so at most one of the laid-out rows stays open.
                closeOtherRows();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                // A drag starts only once the finger passes the slop and has moved more across
                // than down, so vertical scrolls go to the list. With slop 16, dx 20 and dy 10
                // start a drag, while dx 20 and dy 30 do not.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setStatus(STATUS_SWIPING);
                }
                if (dragging) {
                    // Clamped to between minus the actions' width and 0: with actions 240 wide and
                    // a start of 0, dx -300 gives -240 and dx 50 gives 0.
                    getContent().setTranslationX(Math.max(-getActionsWidth(), Math.min(0, startOffset + dx)));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Snaps at the halfway point: with actions 240 wide, -130 opens and -100 closes. A
                // cancel counts as a release.
                changeStatus(getContent().getTranslationX() < -getActionsWidth() / 2f ? STATUS_OPEN : STATUS_CLOSED, true);
                return true;
            default:
                return dragging;
        }
    }

    private void closeOtherRows() {
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            if (row != this && row instanceof SwipeLayout && ((SwipeLayout) row).status != STATUS_CLOSED) {
                ((SwipeLayout) row).changeStatus(STATUS_CLOSED, true);
            }
        }
    }

    private void setStatus(int status) {
        // A repeated status is ignored, so the listeners hear only real changes.
        if (this.status == status) {
            return;
        }
        this.status = status;
        if (itemExpandedListener != null) {
            itemExpandedListener.onItemExpanded(isExpanded());
        }
        if (onStatusChanged != null) {
            onStatusChanged.run();
        }
    }

    private View getContent() {
        return getChildAt(getChildCount() - 1);
    }

    private int getActionsWidth() {
        return getChildAt(0).getWidth();
    }

    public interface OnItemExpandedListener {

        /**
         * True only when the row has become fully open; SWIPING and CLOSED both report false.
         */
        void onItemExpanded(boolean expanded);
    }
}
