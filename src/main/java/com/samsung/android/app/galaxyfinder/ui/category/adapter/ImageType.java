/*
 * Kinds of image a request may ask for; requests default to IMAGE.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

public enum ImageType {
    IMAGE,
    CONTACT_BADGE,
    MUSIC_THUMB,
    NOTE_COVER,
    ALBUM_THUMB,
    VIDEO_THUMB,
    FILELIST_THUMB;
}
