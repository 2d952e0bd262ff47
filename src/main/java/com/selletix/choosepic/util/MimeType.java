package com.selletix.choosepic.util;

import java.util.EnumSet;
import java.util.Set;

/**
 * The media types the chooser can offer, each with its MIME type name.
 */
public enum MimeType {

    // ============== images ==============
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),

    // ============== videos ==============
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    THREEGPP("video/3gpp");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofGif() {
        return EnumSet.of(GIF);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, THREEGPP);
    }

    /**
     * The MIME type name, e.g. "image/png".
     */
    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
