/*
 * Copies views from a layout into the four bound fields of a MainActivity, and clears them again.
 * bind looks up each view by its resource id through the given finder, which names the field when
 * a view is missing, then casts it to the field's type. unbind sets the same four fields back to
 * null so the activity stops holding the views.
 */
package tv.tape.live.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import tv.tape.androidtv.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One view variable is reused for each lookup, in field order.
        View view;
        view = finder.findRequiredView(source, R.id.backgroundImageView, "field 'backgroundImageView'");
        target.backgroundImageView = finder.castView(view, R.id.backgroundImageView,
                "field 'backgroundImageView'");
        view = finder.findRequiredView(source, R.id.ticketcodeButton, "field 'ticketcodeButton'");
        target.ticketcodeButton = finder.castView(view, R.id.ticketcodeButton,
                "field 'ticketcodeButton'");
        view = finder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
        target.contentLayout = finder.castView(view, R.id.contentLayout,
                "field 'contentLayout'");
        view = finder.findRequiredView(source, R.id.mainLayout, "field 'mainLayout'");
        target.mainLayout = finder.castView(view, R.id.mainLayout,
                "field 'mainLayout'");
    }

    /**
     * Clears exactly the fields that bind set.
     */
    @Override
    public void unbind(T target) {
        target.backgroundImageView = null;
        target.ticketcodeButton = null;
        target.contentLayout = null;
        target.mainLayout = null;
    }
}
