/*
 * Turns the server's image paths into full URLs, and reads YouTube ids from play links. Every
 * method returns "" for empty input, so views can pass the result straight to a loader.
 */
package com.renletra.geekbuying.util;

import android.net.Uri;
import android.text.TextUtils;

import lib.core.app.constant.ApiUrls;

/**
 * Image and video addresses as the server gives them: image paths relative to the shop host, and
 * YouTube play links for review and goods videos.
 */
public class ImageUrlUtils {

    /**
     * The address an image path is loaded from: an absolute URL stays as it is, a scheme-relative
     * one ("//host/a.jpg") gets https, and a path ("/img/a.jpg" or "img/a.jpg") gets the shop
     * host in front. Null or empty gives "".
     */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The scheme check is case-sensitive.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // This is checked after the absolute case and before the path case, because "//host" also
        // starts with "/".
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        String host = ApiUrls.getBaseUrl();
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        // A slash is added only when the path lacks one, so "img/a.jpg" and "/img/a.jpg" give the
        // same URL.
        return host + (url.startsWith("/") ? "" : "/") + url;
    }

    /**
     * The YouTube video id in a play link: "https://www.youtube.com/watch?v=ID",
     * "https://youtu.be/ID" and "https://www.youtube.com/embed/ID" give "ID"; text that is not a
     * link is taken to be the id itself. Null or empty gives "".
     */
    public static String getVideoId(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return "";
        }
        String url = videoUrl.trim();
        // The slash test alone decides between a link and a bare id.
        if (!url.contains("/")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // The v query parameter wins over the path, so watch links give the id even though their
        // last segment is "watch".
        String v = uri.getQueryParameter("v");
        if (!TextUtils.isEmpty(v)) {
            return v;
        }
        // For youtu.be and embed links, the id is the last path segment. A query after it is not
        // part of that segment.
        String last = uri.getLastPathSegment();
        return last == null ? "" : last;
    }

    /** The still image YouTube serves for a video id; "" for an empty id. */
    public static String getVideoThumbnailUrl(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return "";
        }
        return "https://img.youtube.com/vi/" + videoId + "/0.jpg";
    }
}
