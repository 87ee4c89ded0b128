package com.bumptech.glide.load;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** Utilities for interacting with {@link ImageHeaderParser}s. */
public final class d_2 {

  /**
   * Returns the first orientation any parser reports other than -1, trying parsers in list order.
   * Returns -1 for a null stream, an empty list, or when every parser gives -1.
   */
  public static int a(List<ImageHeaderParser> parsers, InputStream is,
      ArrayPool byteArrayPool) throws IOException {
    if (is == null) {
      return -1;
    }

    // Wrap streams without mark support so every parser can start from the same position.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    int orientation;
    // Mark the current position in the stream so we can reset it later.
    is.mark(5242880);
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        orientation = parser.getOrientation(is, byteArrayPool);
        if (orientation != -1) {
          return orientation;
        }
      } finally {
        // Reset in finally, so the next parser, or the caller, starts from the marked position
        // even when a parser throws.
        is.reset();
      }
    }
    return -1;
  }

  /**
   * Same scan as above for the image type. The first result other than UNKNOWN wins, and a null
   * stream gives UNKNOWN.
   */
  public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> parsers, InputStream is,
      ArrayPool byteArrayPool) throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // Wrap streams without mark support so every parser can start from the same position.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    ImageHeaderParser.ImageType result;
    // Mark the current position in the stream so we can reset it later.
    is.mark(5242880);
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        result = parser.getType(is);
        if (result != ImageHeaderParser.ImageType.UNKNOWN) {
          return result;
        }
      } finally {
        is.reset();
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
