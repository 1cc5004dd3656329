/*
 * Converts between text holding bracketed emoticon names and ImageSpans that show GIF assets. A
 * name's position in EMOTICON_DATA is its index, which picks the asset file, and the static map
 * gives the reverse lookup from name to index. editableFromString scans text for names and
 * attaches spans, stringFromEditable turns spans back into their names, and the InputFilter runs
 * that scan on typed or pasted strings.
 */
package com.brareno.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Emoticon {
    public static final String[] EMOTICON_DATA = {
            "[惊讶]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
            "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[微笑]", "[难过]",
            "[酷]", "[冷汗]", "[抓狂]", "[吐]", "[偷笑]", "[可爱]", "[白眼]", "[傲慢]",
            "[饥饿]", "[困]", "[惊恐]", "[流汗]", "[憨笑]", "[大兵]", "[奋斗]", "[咒骂]",
            "[疑问]", "[嘘]", "[晕]"
    };

    /**
     * Filled once by the static block below and read-only afterwards.
     */
    private static final Map<String, Integer> EMOTICON_DATA_INDEX = new HashMap<>();

    static {
        for (int i = 0; i < EMOTICON_DATA.length; i++) {
            EMOTICON_DATA_INDEX.put(EMOTICON_DATA[i], i);
        }
    }

    /**
     * Returns null when the name is unknown, because indexFromName then yields -1.
     */
    public static ImageSpan emoticonFromName(TextView tv, String name) {
        int index = indexFromName(name);
        if (index == -1) {
            return null;
        }
        return emoticonFromIndex(tv, index);
    }

    public static ImageSpan emoticonFromIndex(TextView tv, int index) {
        Bitmap bitmap = emoticonBitmapFromIndex(tv.getContext(), index);
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(tv.getResources(), bitmap);
            Paint.FontMetrics fm = tv.getPaint().getFontMetrics();
            // The icon is a square as tall as the font, so it fits the text line; for example, top
            // -30 and bottom 8 give 38 by 38 pixels.
            int h = (int) Math.abs(fm.top - fm.bottom);
            Rect bounds = new Rect();
            bounds.set(0, 0, h, h);
            drawable.setBounds(bounds);
            // The name is kept as the span's source so stringFromEditable can write the text back.
            return new ImageSpan(drawable, EMOTICON_DATA[index]);
        }
        return null;
    }

    public static ImageSpan emoticonFromIndex(Context context, int index) {
        Bitmap bitmap = emoticonBitmapFromIndex(context, index);
        if (bitmap != null) {
            return new ImageSpan(context, bitmap);
        }
        return null;
    }

    public static Bitmap emoticonBitmapFromIndex(Context context, int index) {
        // Index 3 maps to emoticon/3.gif; a missing asset is logged and yields null.
        String file = String.format(Locale.getDefault(), "emoticon/%d.gif", index);
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(file)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    public static byte[] dataFromIndex(int index) {
        byte[] data = null;
        try {
            // The index must lie in 0..34 (35 names); an index outside that range throws instead
            // of returning null.
            data = EMOTICON_DATA[index].getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Null, empty and unknown names all give -1.
     */
    public static int indexFromName(String name) {
        if (name != null && !name.isEmpty()) {
            Integer index = EMOTICON_DATA_INDEX.get(name);
            return index != null ? index : -1;
        }
        return -1;
    }

    /**
     * Text between spans is copied as it is, and each span is replaced by its source; for example,
     * "hi", a span with source "[x]", then "!" give "hi[x]!".
     */
    public static String stringFromEditable(Editable editable) {
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
        StringBuilder builder = new StringBuilder();
        int offset = 0;
        for (ImageSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            if (offset < start) {
                builder.append(editable.subSequence(offset, start).toString());
            }
            builder.append(span.getSource());
            offset = end;
        }
        if (offset < editable.length()) {
            builder.append(editable.subSequence(offset, editable.length()).toString());
        }
        return builder.toString();
    }

    public static Editable editableFromString(TextView tv, String string) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        StringBuilder sb = new StringBuilder();
        // -1 means no candidate is open; otherwise it holds the input index of the pending '['.
        int start = -1;
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (start == -1) {
                if (c == '[') {
                    start = i;
                    sb.setLength(0);
                    sb.append(c);
                } else {
                    builder.append(c);
                }
            } else {
                // A candidate closes at ']' or once it reaches four characters, the longest name;
                // for example, "[abc" closes at 'c' and, matching no name, stays as plain text.
                if (i == start + 3 || c == ']') {
                    sb.append(c);
                    String key = sb.toString();
                    // start is reused here as the position in the output, which is where the span
                    // must go.
                    start = builder.length();
                    builder.append(key);
                    ImageSpan span = emoticonFromName(tv, key);
                    if (span != null) {
                        builder.setSpan(span, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    start = -1;
                } else if (c == '[') {
                    builder.append(sb);
                    sb.setLength(0);
                    start = i;
                    sb.append(c);
                } else {
                    sb.append(c);
                }
            }
        }
        // A candidate still open at the end, such as a trailing "[ab", is kept as plain text.
        if (start != -1) {
            builder.append(sb);
        }
        return builder;
    }

    public static InputFilter emoticonInputFilter(TextView tv) {
        return new EmoticonInputFilter(tv);
    }

    private static class EmoticonInputFilter implements InputFilter {

        /**
         * Held weakly so the filter does not keep the view alive.
         */
        private final WeakReference<TextView> mHolder;

        private EmoticonInputFilter(TextView tv) {
            mHolder = new WeakReference<>(tv);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            TextView tv = mHolder.get();
            // Returning null keeps the input unchanged, whether the view is gone, the input is
            // under three characters and so too short for any name, or it is not a plain String.
            if (tv == null) {
                return null;
            }
            if (source.length() < 3) {
                return null;
            }
            if (source instanceof String) {
                // Converts the whole source string, not just start to end.
                return Emoticon.editableFromString(tv, (String) source);
            }
            return null;
        }
    }
}
