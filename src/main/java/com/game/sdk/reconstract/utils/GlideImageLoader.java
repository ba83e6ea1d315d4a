package com.game.sdk.reconstract.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.io.InputStream;

/**
 * Image loader for the customer-service chat: decodes a local path or uri.
 */
public class GlideImageLoader implements UnicornImageLoader {
    private final Application application;

    public GlideImageLoader(Application application) {
        this.application = application;
    }

    /** Null when the image can't be read. */
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        if (uri.startsWith("/")) {
            return BitmapFactory.decodeFile(uri);
        }
        try (InputStream in = application.getContentResolver().openInputStream(Uri.parse(uri))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
