/*
 * Callback for a tapped list item, giving its view, data, position and id.
 */
package com.ixnotix.electricitytohire;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView, Object data, int position, long itemId);
}
