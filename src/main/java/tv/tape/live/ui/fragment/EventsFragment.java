package tv.tape.live.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.tape.android.lib.live.manager.EventManager;
import tv.tape.androidtv.R;
import tv.tape.live.ui.activity.MainActivity;
import tv.tape.live.ui.adapter.EventAdapter;

/**
 * The event cards: EventManager's events in a RecyclerView, with MainActivity as the adapter's
 * listener. Calls that come before the view is created are covered by the adapter it creates.
 */
public class EventsFragment extends Fragment {
    private RecyclerView recyclerView;
    private EventAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.eventsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        resetAdapter();
        return view;
    }

    /**
     * Shows the events that EventManager holds now.
     */
    public void resetAdapter() {
        if (recyclerView != null) {
            adapter = new EventAdapter(EventManager.getInstance().getEvents(), (MainActivity) getActivity());
            recyclerView.setAdapter(adapter);
        }
    }

    public void notifyFirstItemChanged() {
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Shows the error overlay on the first card.
     */
    public void showError() {
        if (adapter != null) {
            adapter.notifyItemChanged(0, "error");
        }
    }
}
