package com.brareno.album;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brareno.album.entity.AlbumItem;
import com.brareno.album.entity.Photo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's images from the media store and groups them into albums, newest first.
 * When there is any image, the first album holds all of them and the others follow one per folder.
 */
public final class AlbumModel {

    private static final String ALL_PHOTOS = "所有图片";

    private static final AlbumModel sInstance = new AlbumModel();

    private volatile ArrayList<AlbumItem> mAlbumItems = new ArrayList<>();

    private AlbumModel() {
    }

    public static AlbumModel getInstance() {
        return sInstance;
    }

    /**
     * Reads the albums on a background thread, then calls back on that thread. Without permission
     * to read the images the album list is left empty.
     */
    public void query(Context context, CallBack callBack) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        new Thread(() -> {
            mAlbumItems = readAlbums(resolver);
            callBack.onAlbumWorkedCallBack();
        }, "AlbumModel").start();
    }

    /**
     * The albums of the last query; empty before the first one ends.
     */
    public ArrayList<AlbumItem> getAlbumItems() {
        return mAlbumItems;
    }

    public ArrayList<Photo> getCurrAlbumItemPhotos(int currAlbumItemIndex) {
        return mAlbumItems.get(currAlbumItemIndex).photos;
    }

    private static ArrayList<AlbumItem> readAlbums(ContentResolver resolver) {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        List<Photo> photos = new ArrayList<>();
        List<String> buckets = new ArrayList<>();
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                    // DATE_ADDED is in seconds.
                    photos.add(new Photo(cursor.getString(1), uri, cursor.getString(2), cursor.getLong(3) * 1000L,
                            cursor.getInt(4), cursor.getInt(5), cursor.getLong(6), cursor.getString(7)));
                    buckets.add(cursor.getString(8));
                }
            }
        } catch (SecurityException e) {
            return new ArrayList<>();
        }

        ArrayList<AlbumItem> albums = new ArrayList<>();
        if (photos.isEmpty()) {
            return albums;
        }
        AlbumItem all = new AlbumItem(ALL_PHOTOS, photos.get(0).uri);
        all.photos.addAll(photos);
        albums.add(all);
        LinkedHashMap<String, AlbumItem> folders = new LinkedHashMap<>();
        for (int i = 0; i < photos.size(); i++) {
            String bucket = buckets.get(i) == null ? "" : buckets.get(i);
            AlbumItem folder = folders.get(bucket);
            if (folder == null) {
                folder = new AlbumItem(bucket, photos.get(i).uri);
                folders.put(bucket, folder);
            }
            folder.photos.add(photos.get(i));
        }
        albums.addAll(folders.values());
        return albums;
    }

    /**
     * Told when a query has ended.
     */
    public interface CallBack {

        void onAlbumWorkedCallBack();
    }
}
