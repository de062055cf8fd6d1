/*
 * Holds the notification sounds from the device's internal audio and replaces the whole list on
 * each read. The list is empty until the first read finishes. The field is volatile and replaced,
 * never changed in place, so any thread can call getSounds.
 */
package com.telverel.netwa.push.sound;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;

/**
 * The device's notification sounds, read ahead so that choosing one does not wait on storage.
 */
public class SoundManager {

    private final Context context;

    private volatile List<Uri> sounds = new ArrayList<>();

    public SoundManager(Context context) {
        this.context = context;
    }

    /**
     * Reads the sounds when subscribed, on the subscriber's scheduler.
     */
    public Completable preloadSounds() {
        return Completable.fromAction(this::readSounds);
    }

    public List<Uri> getSounds() {
        return sounds;
    }

    private void readSounds() {
        Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        List<Uri> found = new ArrayList<>();
        // Asks only for the ids of internal audio flagged as notification, sorted by title; each
        // id becomes a content URI under the internal audio URI.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.IS_NOTIFICATION + " = ?", new String[]{"1"}, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                found.add(ContentUris.withAppendedId(uri, cursor.getLong(0)));
            }
        }
        // Assigned after the cursor closes, so readers never see a half-filled list.
        sounds = found;
    }
}
