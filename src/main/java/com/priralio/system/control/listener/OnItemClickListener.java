/*
 * Click callback for RecyclerView rows, passing the position and its adapter.
 */
package com.priralio.system.control.listener;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView条目点击监听
 */
public interface OnItemClickListener {
    void onItemClick(int position, RecyclerView.Adapter adapter);
}
