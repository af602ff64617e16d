/*
 * Loads images from the app's assets and turns them into drawables for views. getBitmap decodes
 * each asset once and keeps the Bitmap in a static map keyed by file name, which remove and clear
 * release. getDrawable wraps a bitmap in a BitmapDrawable whose target density is derived from the
 * screen density. Nine-patch assets are decoded fresh each time and their padding is read by a
 * small chunk parser, and the state-list builders combine a pressed and a normal drawable.
 */
package com.norronex.sdk.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class QLBitmapCache {

    /**
     * Static map shared by all callers; it is not synchronized, and entries stay until remove or
     * clear.
     */
    private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * Screen density cached on the first getDrawable call; 0 means it has not been read yet.
     */
    private static int densityDpi = 0;

    public static Bitmap getBitmap(Context context, String fileName) {
        Bitmap bitmap = null;
        // The check uses containsKey rather than a null test: a null decode result is also stored,
        // so later calls return null without reopening the asset.
        if (bitmapCache.containsKey(fileName)) {
            bitmap = bitmapCache.get(fileName);
        } else {
            InputStream input = null;

            try {
                input = context.getAssets().open(fileName);
                // creates bitmap directly
                bitmap = BitmapFactory.decodeStream(input);
                bitmapCache.put(fileName, bitmap);
            } catch (IOException e) {
                // A failed open returns null without caching, so the next call tries again; the
                // finally block still closes any opened stream.
                return null;
            } finally {
                try {
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public static Drawable getDrawable(Context context, String fileName) {
        Bitmap bitmap = getBitmap(context, fileName);
        return getDrawable(context, bitmap);
    }

    public static Drawable getDrawable(Context context, Bitmap bitmap) {
        if (bitmap == null)
            return null;

        // Read once from the default display; later calls reuse it even with another Context.
        if (densityDpi == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            densityDpi = dm.densityDpi;
        }

        // creates drawable
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // resize bitmap
        float density = densityDpi;
        // Target density is densityDpi squared over 240: at 480 dpi the scale is 2.0 and the
        // target 960, at 240 it stays 240, and at 160 it is 106 after truncation.
        float scale = density * 1.0f / 240;
        int width = (int)(densityDpi * scale);
        drawable.setTargetDensity(width);

        return drawable;
    }

    public static void remove(Bitmap bitmap) {
        // Matches by reference, removes only the first key holding that bitmap, and breaks right
        // after removal so iteration never continues over the changed map.
        for (String key : bitmapCache.keySet()) {
            Bitmap value = bitmapCache.get(key);
            if (value == bitmap) {
                bitmapCache.remove(key);
                break;
            }
        }
    }

    public static void clear() {
        bitmapCache.clear();
        // 通知GC及时释放资源
        System.gc();
    }

    /**
     * Returns null if the asset is missing, carries no nine-patch chunk, or anything in decoding
     * or parsing throws; results are not cached.
     */
    public static NinePatchDrawable getNinePatchDrawable(Context context, String fileName) {
        NinePatchDrawable ninePatchDrawable = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            byte[] chunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                Rect rect = new Rect();
                NinePatchChunk ninePatchChunk = NinePatchChunk.parseChunk(chunk);
                ninePatchDrawable = new NinePatchDrawable(bitmap, chunk, ninePatchChunk.padding, null);
                ninePatchDrawable.getPadding(rect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ninePatchDrawable;
    }

    public static StateListDrawable getStateListDrawable(Context context, String pressedName, String normalName) {
        // A name ending in .9.png selects the nine-patch loader, and any other name goes through
        // the cached bitmap path.
        Drawable pressedDrawable = pressedName != null && pressedName.endsWith(".9.png") ? getNinePatchDrawable(context, pressedName) : getDrawable(context, pressedName);
        Drawable normalDrawable = normalName != null && normalName.endsWith(".9.png") ? getNinePatchDrawable(context, normalName) : getDrawable(context, normalName);

        return getStateListDrawable(context, pressedDrawable, normalDrawable);
    }

    public static StateListDrawable getStateListDrawable(Context context, Drawable pressedDrawable, Drawable normalDrawable) {
        // StateListDrawable uses the first state set that matches, so pressed, focused and
        // selected come before enabled, and the empty set last catches every remaining state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
        stateListDrawable.addState(new int[] {}, normalDrawable);

        return stateListDrawable;
    }

    public static StateListDrawable getStateRadioDrawable(Context context, Drawable pressedDrawable, Drawable normalDrawable) {
        // With no empty state set, a view that is neither checked nor enabled matches no entry
        // here.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_checked }, pressedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);

        return stateListDrawable;
    }

    public static StateListDrawable getStateCheckboxDrawable(Context context, Drawable pressedDrawable, Drawable normalDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_checked }, pressedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
        stateListDrawable.addState(new int[] {}, normalDrawable);

        return stateListDrawable;
    }

    /**
     * Padding and divider arrays read from a compiled nine-patch chunk.
     */
    static class NinePatchChunk {
        public int[] xDivs;
        public int[] yDivs;
        public int[] colors;

        public Rect padding = new Rect();

        /** Reads an int[] from the byte buffer. */
        private static void readIntArray(int[] data, ByteBuffer buffer) {
            for (int i = 0, n = data.length; i < n; i++) {
                data[i] = buffer.getInt();
            }
        }

        private static void checkDivCount(int length) {
            // Zero or odd counts are rejected: 2 or 4 pass, while 0 or 3 throw.
            if (length == 0 || (length & 0x01) != 0) {
                throw new RuntimeException("invalid nine-patch: " + length);
            }
        }

        private static NinePatchChunk parseChunk(byte[] data) {
            // The chunk is read in the device's native byte order.
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

            // Byte 0 is a flag; zero makes this return null, which makes the caller's padding
            // access throw and its catch return null.
            boolean wasDeserialized = (buffer.get() != 0);
            if (!wasDeserialized) {
                return null;
            }

            NinePatchChunk chunk = new NinePatchChunk();
            // Bytes 1 to 3 give the counts of xDivs, yDivs and colors.
            chunk.xDivs = new int[buffer.get()];
            chunk.yDivs = new int[buffer.get()];
            chunk.colors = new int[buffer.get()];

            checkDivCount(chunk.xDivs.length);
            checkDivCount(chunk.yDivs.length);

            // skip 8 bytes
            buffer.getInt();
            buffer.getInt();

            // After the 4-byte header and 8 skipped bytes, padding occupies offsets 12 to 27 in
            // left, right, top, bottom order; another 4 are skipped, so the arrays start at offset
            // 32.
            chunk.padding.left = buffer.getInt();
            chunk.padding.right = buffer.getInt();
            chunk.padding.top = buffer.getInt();
            chunk.padding.bottom = buffer.getInt();

            // skip 4 bytes
            buffer.getInt();
            readIntArray(chunk.xDivs, buffer);
            readIntArray(chunk.yDivs, buffer);
            readIntArray(chunk.colors, buffer);

            return chunk;
        }
    }
}
