/*
 * Links the three layout views to NewContentActivity's fields when ButterKnife.bind runs, and
 * clears them again on unbind.
 */
package com.jalbeza.app.talking_baby2.mini_games.coloring.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.talking_baby2.R;

public class NewContentActivity_ViewBinding implements Unbinder {
  private NewContentActivity target;

  public NewContentActivity_ViewBinding(NewContentActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public NewContentActivity_ViewBinding(NewContentActivity target, View source) {
    this.target = target;

    // A missing view or wrong type throws here, because these lookups are required.
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", RelativeLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.textViewEmpty = Utils.findRequiredViewAsType(source, R.id.textViewEmpty, "field 'textViewEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    NewContentActivity target = this.target;
    // unbind works once; a second call throws because target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerContainer = null;
    target.gridView = null;
    target.textViewEmpty = null;
  }
}
