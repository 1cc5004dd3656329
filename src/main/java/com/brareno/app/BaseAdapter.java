/*
 * Adapter contract giving item count and items by position, plus helpers.
 */
package com.brareno.app;

import com.brareno.helper.MainThreadHelper;
import com.brareno.helper.ResourceHelper;

public interface BaseAdapter extends MainThreadHelper, ResourceHelper {

    int getItemCount();

    BaseItem getItem(int position);
}
