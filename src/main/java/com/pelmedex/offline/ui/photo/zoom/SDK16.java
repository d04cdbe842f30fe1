package com.pelmedex.offline.ui.photo.zoom;

import android.annotation.TargetApi;
import android.view.View;

/*
    Methods used out of compatibility concerns.
*/
@TargetApi(16)
public class SDK16 {

  public static void postOnAnimation(View view, Runnable runnable) {
    view.postOnAnimation(runnable);
  }

}
