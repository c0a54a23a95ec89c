/*
 * Connects a DebugActivity's five view fields to the views in its layout and disconnects them
 * again. bind looks up each id in the given source and casts the view to the field's type, while
 * unbind sets the same fields back to null so the activity stops holding the views.
 */
package tv.tape.live.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import tv.tape.androidtv.R;

public class DebugActivity$$ViewBinder<T extends tv.tape.live.ui.activity.DebugActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, and the quoted
    // field name is what its failure message reports.
    view = finder.findRequiredView(source, R.id.packageTextView, "field 'packageTextView'");
    target.packageTextView = finder.castView(view, R.id.packageTextView, "field 'packageTextView'");
    view = finder.findRequiredView(source, R.id.ticketsTextView, "field 'ticketsTextView'");
    target.ticketsTextView = finder.castView(view, R.id.ticketsTextView, "field 'ticketsTextView'");
    view = finder.findRequiredView(source, R.id.deleteTicketsButton, "field 'deleteTicketsButton'");
    target.deleteTicketsButton = finder.castView(view, R.id.deleteTicketsButton, "field 'deleteTicketsButton'");
    view = finder.findRequiredView(source, R.id.resetOnboardingButton, "field 'resetOnboardingButton'");
    target.resetOnboardingButton = finder.castView(view, R.id.resetOnboardingButton, "field 'resetOnboardingButton'");
    view = finder.findRequiredView(source, R.id.eventIdEditText, "field 'eventIdEditText'");
    target.eventIdEditText = finder.castView(view, R.id.eventIdEditText, "field 'eventIdEditText'");
  }

  @Override public void unbind(T target) {
    target.packageTextView = null;
    target.ticketsTextView = null;
    target.deleteTicketsButton = null;
    target.resetOnboardingButton = null;
    target.eventIdEditText = null;
  }
}
