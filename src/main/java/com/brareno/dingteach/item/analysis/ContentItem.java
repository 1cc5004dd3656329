/*
 * Shows a block of text in a list row, given either as a string or as a string resource. When the
 * row is bound, the text is optionally parsed as HTML. The create factories give the plain variant
 * and createHtml gives the HTML one.
 */
package com.brareno.dingteach.item.analysis;

import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

/**
 * 内容
 */
public class ContentItem extends BaseItem {

    private final String mContent;
    private final boolean mIsHtml;

    public ContentItem(int contentId) {
        this(contentId, false);
    }

    public ContentItem(String content) {
        this(content, false);
    }

    /**
     * The resource is resolved to a string once, at construction, and every later bind reuses that
     * text.
     */
    public ContentItem(int contentId, boolean isHtml) {
        mContent = getSupportString(contentId);
        mIsHtml = isHtml;
    }

    public ContentItem(String content, boolean isHtml) {
        mContent = content;
        mIsHtml = isHtml;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        TextView content = helper.findViewById(R.id.content);
        // HTML is parsed only when mIsHtml is set, using legacy mode, which separates block
        // elements with blank lines; otherwise any markup shows as literal text.
        content.setText(mIsHtml ? HtmlCompat.fromHtml(mContent, HtmlCompat.FROM_HTML_MODE_LEGACY) : mContent);
    }

    public static ContentItem create(int contentId) {
        return new ContentItem(contentId);
    }

    public static ContentItem create(String content) {
        return new ContentItem(content);
    }

    public static ContentItem createHtml(int contentId) {
        return new ContentItem(contentId, true);
    }

    public static ContentItem createHtml(String content) {
        return new ContentItem(content, true);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_analysis_content;
    }
}
