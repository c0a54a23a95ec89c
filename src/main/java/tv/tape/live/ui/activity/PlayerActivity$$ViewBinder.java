/*
 * Connects the player screen's layout views to its fields and later disconnects them. bind looks
 * up each required view by id in source, casts it where the field is narrower than View, and
 * stores it on the target. unbind nulls the same four fields, so the target no longer holds the
 * views.
 */
package tv.tape.live.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import tv.tape.android.lib.live.exoplayer.VideoTextureView;
import tv.tape.androidtv.R;

public class PlayerActivity$$ViewBinder<T extends PlayerActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description names the field in ButterKnife's failure when this id is
    // absent, so a layout lacking any of these views stops binding at that view.
    view = finder.findRequiredView(source, R.id.fullscreenContentControls, "field 'mControlsView'");
    // mControlsView is declared as a plain View, so it is stored uncast, unlike the other three.
    target.mControlsView = view;
    view = finder.findRequiredView(source, R.id.videoTextureView, "field 'videoTextureView'");
    target.videoTextureView = finder.castView(view, R.id.videoTextureView, "field 'videoTextureView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.fullScreenContainer, "field 'fullScreenContainer'");
    target.fullScreenContainer = finder.castView(view, R.id.fullScreenContainer, "field 'fullScreenContainer'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields set in bind are cleared; the views themselves are left untouched.
    target.mControlsView = null;
    target.videoTextureView = null;
    target.progressBar = null;
    target.fullScreenContainer = null;
  }
}
