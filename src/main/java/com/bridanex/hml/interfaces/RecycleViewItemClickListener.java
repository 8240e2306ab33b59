/*
 * Callback giving the clicked view, its position and whether the click was long.
 */
package com.bridanex.hml.interfaces;

import android.view.View;

public interface RecycleViewItemClickListener {

    void onClick(View view, int position, boolean isLongClick);

}
