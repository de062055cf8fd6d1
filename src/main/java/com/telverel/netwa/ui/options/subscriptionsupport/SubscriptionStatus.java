/*
 * Turns a subscription expiration timestamp, given in seconds, into three things: display text, a
 * status color resolved from resources, and an expired flag.
 */
package com.telverel.netwa.ui.options.subscriptionsupport;

import com.telverel.netwa.R;
import com.telverel.netwa.app.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SubscriptionStatus {
    private static String DATE_FORMAT = "dd.MM.yy";

    private String text;
    private int color;
    private boolean expired;

    public SubscriptionStatus(long expirationDate) {
        // Zero means no subscription: the text becomes the absent string and expired becomes true.
        // For any other value expired stays false, even when the date has passed.
        if (expirationDate == 0) {
            text = App.getInstance().getString(R.string.absent);
            color = App.resolveColor(R.color.subscription_status_expired);
            expired = true;
        } else {
            Date date = new Date();
            // Seconds are scaled to milliseconds; the product is a long because expirationDate is
            // a long.
            date.setTime(1000 * expirationDate);
            text = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date);

            Calendar currentTime = Calendar.getInstance();
            Calendar expirationTime = Calendar.getInstance();

            expirationTime.setTime(date);
            // An expiration at or after the current moment keeps the ok color; an earlier one
            // gives the expired color.
            boolean ok = currentTime.compareTo(expirationTime) <= 0;
            color = ok ? App.resolveColor(R.color.subscription_status_ok) : App.resolveColor(R.color.subscription_status_expired);
        }
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public boolean isExpired() {
        return expired;
    }

}
