package com.brareno.edittext;

/**
 * Told by {@link ContentLengthInputFilter} each time input is cut or refused at the limit.
 */
public interface OnContentBeyondLimitListener {

    void onBeyondLimit();
}
