package app.image.loader;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import common.LoaderOptions;
import pool.BufferPool;

public class StreamImageLoader {
    public static final LoaderOptions defaultOptions = new LoaderOptions(1);
    public final LoaderOptions options;
    public final ImageFetcher fetcher;
    public final BufferPool arrayPool;
    public final ContentResolver resolver;
    public final List<ImageHeaderParser> parsers;

    /**
     * Every loader shares the static defaultOptions instance; the constructor takes no options, so
     * all loaders hold the same LoaderOptions object.
     */
    public StreamImageLoader(List<ImageHeaderParser> parsers, ImageFetcher fetcher, BufferPool arrayPool, ContentResolver resolver) {
        this.options = defaultOptions;
        this.fetcher = fetcher;
        this.arrayPool = arrayPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }
}
