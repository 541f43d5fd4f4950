/*
 * Callback for a click on a list item, given its view and index.
 */
package com.melvarel.isay.listener;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View view, int position);
}
