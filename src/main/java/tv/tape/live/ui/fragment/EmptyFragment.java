/*
 * Inflates fragment_empty without attaching it, because the fragment manager adds the returned
 * view to the container itself.
 */
package tv.tape.live.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.tape.androidtv.R;

/**
 * Shown by MainActivity when there is no event.
 */
public class EmptyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }
}
