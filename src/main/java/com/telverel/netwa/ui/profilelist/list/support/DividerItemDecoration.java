/*
 * Reserves space below each row for the item_divider drawable and draws it across the list,
 * indented on the left by a dimension resource. Dividers are skipped next to expanded swipe rows.
 * Each divider follows its row's translationY.
 */
package com.telverel.netwa.ui.profilelist.list.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telverel.netwa.R;
import com.telverel.netwa.ui.common.view.swipelayout.SwipeLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[] {
        android.R.attr.listDivider
    };

    private Drawable divider;
    private int dividerPaddingLeft;
    private final Rect bounds = new Rect();

    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        dividerPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.feed_divider_padding_left);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider);
        styledAttributes.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With no drawable, rows get no extra space, and onDraw skips drawing.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // The space equals the drawable's intrinsic height and is added only below each row.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        drawVertical(canvas, parent);
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        // When the list clips to its padding, the divider spans the padded width and drawing is
        // clipped to the padded area. Otherwise the divider runs to the full width. In both cases
        // the left edge is indented by dividerPaddingLeft.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft() + dividerPaddingLeft;
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = dividerPaddingLeft;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child is cast to SwipeLayout, so every row must be one.
            final SwipeLayout child = (SwipeLayout)parent.getChildAt(i);
            // The divider is skipped for an expanded row and for the row just above an expanded
            // one.
            if (child.isExpanded() || (i < childCount - 1 && ((SwipeLayout)parent.getChildAt(i + 1)).isExpanded())) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // For example, a bounds bottom of 200 with translationY -20.4 rounds to a bottom of
            // 180, and the top is 180 minus the divider height.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

}
