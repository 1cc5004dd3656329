package com.brareno.widget.corner;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Px;

/**
 * A view with rounded corners and a shadow, set in pixels or from resources. Corner radii are
 * given in the order top-left, top-right, bottom-left, bottom-right.
 */
public interface CornerView {

    void setCornerRadius(@Px int radius);

    void setCornerRadiusRes(@DimenRes int res);

    void setCornerRadius(@Px int topLeft, @Px int topRight, @Px int bottomLeft, @Px int bottomRight);

    void setCornerRadiusRes(@DimenRes int topLeft, @DimenRes int topRight, @DimenRes int bottomLeft, @DimenRes int bottomRight);

    void setShadowColor(@ColorInt int color);

    void setShadowColorRes(@ColorRes int res);

    void setShadowSize(@Px int size);

    void setShadowSizeRes(@DimenRes int res);

    /**
     * Whether the content is cut to the rounded shape.
     */
    void setClipContent(boolean clipContent);
}
