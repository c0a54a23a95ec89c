/*
 * Inflates fragment_loading without attaching it, because the fragment manager places the returned
 * view in the container.
 */
package tv.tape.live.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.tape.androidtv.R;

/**
 * Shown by MainActivity while the event list loads.
 */
public class LoadingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }
}
