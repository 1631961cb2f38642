/*
 * Builds the gallery's folder list from MediaStore off the main thread. subscribe runs load on the
 * io scheduler and delivers the result to the subscriber on the main thread. load queries images,
 * and videos unless started from the emoticon manager, putting every row into one combined list
 * and also into a list per album name. It sorts each list by MediaStore id, highest first. It
 * returns the combined folder (checked, named from resources) followed by one folder per album, in
 * the order the albums were first met.
 */
package com.cydetec.sdk.chatui.conv.chat.gallery.domain;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.FolderEntity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the device's photos (and videos, except for picking emoticons) from MediaStore, newest
 * first: one folder with everything, then one per album.
 */
public class GalleryUseCase {
    private final Context mContext;
    private final boolean mWithVideos;

    private GalleryUseCase(Context context, int from) {
        // Kept as the application context so that a background load does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        mWithVideos = from != GalleryActivity.FROM_EMOTION_MANAGE_ACTIVITY;
    }

    public static GalleryUseCase createdUseCase(Context context, int from) {
        return new GalleryUseCase(context, from);
    }

    /**
     * Each call runs a new query; nothing is cached between calls. Exceptions thrown by load, such
     * as a SecurityException from the resolver, reach the subscriber's onError.
     */
    public void subscribe(Subscriber<List<FolderEntity>> subscriber) {
        Observable.fromCallable(this::load)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private List<FolderEntity> load() {
        List<ImageItem> all = new ArrayList<>();
        Map<String, List<ImageItem>> albums = new LinkedHashMap<>();
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, all, albums);
        if (mWithVideos) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, all, albums);
        }
        // Orders by id, highest first. For example, ids 5, 12 and 9 become 12, 9, 5.
        Comparator<ImageItem> newestFirst = new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem a, ImageItem b) {
                return Long.compare(b.getImageId(), a.getImageId());
            }
        };
        // Sorting again is needed because images and videos are queried separately, so each batch
        // is ordered only within itself.
        Collections.sort(all, newestFirst);
        List<FolderEntity> folders = new ArrayList<>();
        FolderEntity allFolder = new FolderEntity();
        allFolder.setFolderName(mContext.getString(R.string.chatui_gallery_all));
        allFolder.setImageEntities(all);
        allFolder.setChecked(true);
        folders.add(allFolder);
        for (Map.Entry<String, List<ImageItem>> album : albums.entrySet()) {
            Collections.sort(album.getValue(), newestFirst);
            FolderEntity folder = new FolderEntity();
            folder.setFolderName(album.getKey());
            folder.setImageEntities(album.getValue());
            folders.add(folder);
        }
        return folders;
    }

    /**
     * Columns are read by index below, so both arrays must keep _ID, DATA, DISPLAY_NAME, SIZE and
     * BUCKET_DISPLAY_NAME at positions 0 to 4. DURATION sits at 5 and only in the video
     * projection.
     */
    private void query(Uri contentUri, int type, List<ImageItem> all, Map<String, List<ImageItem>> albums) {
        String[] projection = type == 1
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};
        Cursor cursor = mContext.getContentResolver().query(contentUri, projection, null, null,
                MediaStore.MediaColumns._ID + " DESC");
        // The resolver can return a null cursor; this media type then adds nothing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                long id = cursor.getLong(0);
                item.setImageId(id);
                item.setImagePath(cursor.getString(1));
                item.setImageName(cursor.getString(2));
                item.setSize(cursor.getLong(3));
                item.setType(type);
                // The content URI is built from the row id, so the item can be opened by URI as
                // well as by file path.
                item.setUri(ContentUris.withAppendedId(contentUri, id).toString());
                if (type == 1) {
                    item.setDuration(cursor.getLong(5));
                }
                all.add(item);
                String album = cursor.getString(4);
                // Rows without an album name still appear in the combined folder, but in no album.
                if (album != null) {
                    List<ImageItem> items = albums.get(album);
                    if (items == null) {
                        items = new ArrayList<>();
                        albums.put(album, items);
                    }
                    items.add(item);
                }
            }
        } finally {
            // Closed in finally so that an exception while reading rows does not leave the cursor
            // open.
            cursor.close();
        }
    }
}
