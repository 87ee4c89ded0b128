package com.bumptech.glide.load.data.mediastore;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public class StreamImageLoader {
    public static final FileService defaultOptions = new FileService();
    public final FileService options;
    public final ThumbnailQuery fetcher;
    public final ArrayPool arrayPool;
    public final ContentResolver resolver;
    public final List<ImageHeaderParser> parsers;

    /**
     * Every loader shares the static defaultOptions instance; the constructor takes no options, so
     * all loaders hold the same FileService object.
     */
    public StreamImageLoader(List<ImageHeaderParser> parsers, ThumbnailQuery fetcher, ArrayPool arrayPool, ContentResolver resolver) {
        this.options = defaultOptions;
        this.fetcher = fetcher;
        this.arrayPool = arrayPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }
}
