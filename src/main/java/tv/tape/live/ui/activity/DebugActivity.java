/*
 * Debug screen that shows the app description and stored tickets, and lets the user clear tickets,
 * reset the onboarding flag, pick an API debug mode and edit an event id. Each control writes
 * straight through StorageManager or TicketManager. The debug mode is also pushed into the
 * LiveApiClient singleton, so a choice takes effect at once and is kept for later runs. onCreate
 * reads the saved mode into the radio group, and onRadioButtonClicked writes it back.
 */
package tv.tape.live.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import tv.tape.android.lib.live.api.LiveApiClient;
import tv.tape.android.lib.live.manager.StorageManager;
import tv.tape.android.lib.live.manager.TicketManager;
import tv.tape.android.lib.live.model.Ticket;
import tv.tape.androidtv.R;
import tv.tape.live.TapeLiveApplication;

public class DebugActivity extends AppCompatActivity {
    @Bind(R.id.packageTextView) TextView packageTextView;
    @Bind(R.id.ticketsTextView) TextView ticketsTextView;
    @Bind(R.id.deleteTicketsButton) Button deleteTicketsButton;
    @Bind(R.id.resetOnboardingButton) Button resetOnboardingButton;
    @Bind(R.id.eventIdEditText) EditText eventIdEditText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        // Binding must come before any field access below, otherwise the view fields are still
        // null.
        ButterKnife.bind(this);

        this.packageTextView.setText(TapeLiveApplication.getAppDescription());

        ArrayList<Ticket> tickets = TicketManager.getInstance().getTickets();

        // With no tickets the text view keeps whatever text its layout gave it.
        if (tickets.size() > 0) {
            String text = "List of tickets:\n";

            int i = 0;
            for (Ticket ticket : tickets) {
                // Numbering starts at 1 and a newline goes only between entries, so tickets
                // printing as A and B give "List of tickets:\n1: A\n2: B" with no trailing break.
                text += (i + 1) + ": " + ticket.toString();

                if (i < tickets.size() - 1) {
                    text += "\n";
                }

                i++;
            }

            this.ticketsTextView.setText(text);
        }

        this.deleteTicketsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketManager.getInstance().clearTickets(DebugActivity.this);
                // The label is set directly rather than rebuilt from TicketManager after clearing.
                DebugActivity.this.ticketsTextView.setText("No tickets found");
            }
        });

        this.resetOnboardingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageManager.getInstance().setOnboardingShown(DebugActivity.this, false);
            }
        });

        // Only the radio buttons are updated here; the stored mode is not reapplied to
        // LiveApiClient when the screen opens.
        LiveApiClient.DebugMode currentMode = StorageManager.getInstance().loadDebugMode(this);
        switch (currentMode) {
            case NONE:
                ((RadioButton) this.findViewById(R.id.radio_api)).setChecked(true);
                break;

            case UPCOMING:
                ((RadioButton) this.findViewById(R.id.radio_upcoming)).setChecked(true);
                break;

            case COUNTDOWN:
                ((RadioButton) this.findViewById(R.id.radio_countdown)).setChecked(true);
                break;

            case LIVE:
                ((RadioButton) this.findViewById(R.id.radio_live)).setChecked(true);
                break;

            case FINISHED:
                ((RadioButton) this.findViewById(R.id.radio_finished)).setChecked(true);
                break;

            case EMPTY:
                ((RadioButton) this.findViewById(R.id.radio_empty)).setChecked(true);
                break;

            case SERVER_ERROR:
                ((RadioButton) this.findViewById(R.id.radio_server_error)).setChecked(true);
                break;
        }

        // The text is filled before the watcher is attached, so loading the stored id does not
        // write it straight back.
        this.eventIdEditText.setText(StorageManager.getInstance().getEventId(DebugActivity.this));

        this.eventIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves on every change, so each keystroke is stored, and clearing the field
                // stores an empty string.
                StorageManager.getInstance().saveEventId(DebugActivity.this, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Maps the clicked radio button to a debug mode, sets it on the API client and persists it. An
     * unknown id, or a button that reports unchecked, leaves the default NONE, so that case
     * switches debugging off rather than keeping the previous mode.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        LiveApiClient.DebugMode mode = LiveApiClient.DebugMode.NONE;

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_api:
                if (checked) {
                    mode = LiveApiClient.DebugMode.NONE;
                }
                break;

            case R.id.radio_upcoming:
                if (checked) {
                    mode = LiveApiClient.DebugMode.UPCOMING;
                }
                break;

            case R.id.radio_countdown:
                if (checked) {
                    mode = LiveApiClient.DebugMode.COUNTDOWN;
                }
                break;

            case R.id.radio_live:
                if (checked) {
                    mode = LiveApiClient.DebugMode.LIVE;
                }
                break;

            case R.id.radio_finished:
                if (checked) {
                    mode = LiveApiClient.DebugMode.FINISHED;
                }
                break;

            case R.id.radio_empty:
                if (checked) {
                    mode = LiveApiClient.DebugMode.EMPTY;
                }
                break;

            case R.id.radio_server_error:
                if (checked) {
                    mode = LiveApiClient.DebugMode.SERVER_ERROR;
                }
                break;
        }

        LiveApiClient.getInstance().setDebugMode(mode);
        StorageManager.getInstance().saveDebugMode(this, mode);
    }
}
