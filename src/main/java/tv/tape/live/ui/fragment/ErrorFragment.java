/*
 * Inflates fragment_error, unattached, and wires its retry button to the host activity.
 */
package tv.tape.live.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.tape.androidtv.R;
import tv.tape.live.ui.activity.MainActivity;

/**
 * Shown by MainActivity when the event list could not be loaded; retry loads it again.
 */
public class ErrorFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error, container, false);
        // The click casts the host to MainActivity, so hosting this fragment in any other activity
        // throws ClassCastException on the first click.
        view.findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadEvents();
            }
        });
        return view;
    }
}
