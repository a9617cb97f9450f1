/*
 * Wraps a given item view with no binding or behavior of its own.
 */
package com.solranor.im.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderHolder extends RecyclerView.ViewHolder {
  public PlaceholderHolder(View itemView) {
    super(itemView);
  }
}
