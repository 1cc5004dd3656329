package com.brareno.album.entity;

import android.net.Uri;

import java.util.ArrayList;

/**
 * A folder of photos, newest first. The cover is the first photo's image.
 */
public class AlbumItem {

    public final String name;
    public final Uri coverImageUri;
    public final ArrayList<Photo> photos = new ArrayList<>();

    public AlbumItem(String name, Uri coverImageUri) {
        this.name = name;
        this.coverImageUri = coverImageUri;
    }
}
