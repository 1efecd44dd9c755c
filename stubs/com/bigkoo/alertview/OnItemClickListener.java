/*
 * Stand-in for the alert/action-sheet library's item listener: told which item of an AlertView
 * was tapped (cancel is -1).
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object alertView, int position);
}
