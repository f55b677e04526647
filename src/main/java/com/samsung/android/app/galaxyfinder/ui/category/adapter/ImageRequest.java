/*
 * Describes one image to load into a view. It holds the target view and an optional second view as
 * weak references, primary and secondary URIs, and size, offset, radius, type, effect and
 * orientation settings. Callers fill it through setters, and getters return the values, parsing
 * the URIs on each call. The size, offset and radius fields start at -1.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageRequest {
    private static final String TAG = ImageRequest.class.getSimpleName();

    /**
     * Weak references keep the request from holding its views alive; once a view is collected, its
     * getter returns null.
     */
    private WeakReference imageViewRef = null;
    private WeakReference secondaryViewRef = null;

    private String primaryUri = null;
    private String name = null;

    private String secondaryUri = null;
    private String label = null;

    private int width = -1;
    private int height = -1;

    private int offsetX = -1;
    private int offsetY = -1;
    private int radius = -1;

    /**
     * The scheme is derived from the primary URI's prefix in setPrimaryUri rather than set
     * directly.
     */
    private UriScheme scheme = UriScheme.NONE;
    private ImageType type = ImageType.IMAGE;
    private ImageEffect effect = ImageEffect.NONE;
    private Orientation orientation = Orientation.ORIENTATION_0;
    private int rotation = 0;

    public ImageRequest(ImageView imageView, String primaryUri) {
        imageViewRef = new WeakReference<ImageView>(imageView);
        setPrimaryUri(primaryUri);
    }

    public ImageRequest(ImageView imageView, String primaryUri, ImageType type) {
        imageViewRef = new WeakReference<ImageView>(imageView);
        setPrimaryUri(primaryUri);
        setType(type);
    }

    public void setSecondaryView(ImageView imageView) {
        secondaryViewRef = new WeakReference<ImageView>(imageView);
    }

    public void setPrimaryUri(String uriStr) {
        // An empty or null string is ignored, so the earlier URI and scheme stay in place. A
        // constructor call with an empty URI therefore leaves primaryUri null and the scheme NONE.
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }

        primaryUri = uriStr;
        if (uriStr.startsWith("file")) {
            scheme = UriScheme.FILE;
        } else if (uriStr.startsWith("content")) {
            scheme = UriScheme.CONTENT;
        } else if (uriStr.startsWith("android.resource")) {
            scheme = UriScheme.ANDROID_RESOURCE;
        } else {
            scheme = UriScheme.NONE;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecondaryUri(String secondaryUri) {
        this.secondaryUri = secondaryUri;
    }

    public void setType(ImageType type) {
        this.type = type;
    }

    public void setEffect(ImageEffect effect) {
        this.effect = effect;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Stores the raw degrees and derives the orientation from them. Values other than 0, 90, 180,
     * 270 and 360, such as 45 or -90, keep the previous orientation.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;

        switch (rotation) {
            case 0:
                this.orientation = Orientation.ORIENTATION_0;
                break;

            case 90:
                this.orientation = Orientation.ORIENTATION_90;
                break;

            case 180:
                this.orientation = Orientation.ORIENTATION_180;
                break;

            case 270:
                this.orientation = Orientation.ORIENTATION_270;
                break;

            case 360:
                // 360 maps to ORIENTATION_ADJUST, not back to ORIENTATION_0.
                this.orientation = Orientation.ORIENTATION_ADJUST;
                break;
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public ImageType getType() {
        return this.type;
    }

    public ImageEffect getEffect() {
        return this.effect;
    }

    public Orientation getOrientation() {
        return this.orientation;
    }

    public int getRotation() {
        return this.rotation;
    }

    public ImageView getImageView() {
        return (imageViewRef != null) ? (ImageView) imageViewRef.get() : null;
    }

    public ImageView getSecondaryImageView() {
        // Returns null until setSecondaryView is called, or after the view has been collected.
        return (secondaryViewRef != null) ? (ImageView) secondaryViewRef.get() : null;
    }

    public Uri getPrimaryUri() {
        // The stored string is parsed on every call; this returns null when no URI was set.
        return parseUri(primaryUri);
    }

    public String getName() {
        return this.name;
    }

    public Uri getSecondaryUri() {
        return parseUri(secondaryUri);
    }

    public String getLabel() {
        return this.label;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public int getRadius() {
        return this.radius;
    }

    public UriScheme getScheme() {
        return this.scheme;
    }

    private Uri parseUri(String uriStr) {
        Uri uri = null;

        // An empty or null string yields null without parsing. A NullPointerException during
        // parsing is logged, and null is returned.
        if (!TextUtils.isEmpty(uriStr)) {
            try {
                uri = Uri.parse(uriStr);
            } catch (NullPointerException e) {
                Log.secE(TAG, "invalid uri string : " + uriStr);
            }
        }

        return uri;
    }
}
