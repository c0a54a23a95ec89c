/*
 * Runs the main screen: it loads the event list, shows one of four fragments for the outcome,
 * follows the event the list has positioned to update the background and a one-time onboarding
 * panel, and redeems ticket codes typed into a dialog or carried by an opening link. onCreate
 * binds the views, restores tickets and shows the loading state. onResume then fetches events, and
 * onEventsLoaded maps the result to switchState, which swaps the fragment only when the screen is
 * not paused and the state differs. The paused flag, currentState and currentFragment are shared
 * by these paths, while selectedEvent and onboardingShown keep one-shot UI effects from repeating.
 */
package tv.tape.live.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import tv.tape.android.lib.live.api.LiveApiClient;
import tv.tape.android.lib.live.manager.EventManager;
import tv.tape.android.lib.live.manager.StorageManager;
import tv.tape.android.lib.live.manager.TicketManager;
import tv.tape.android.lib.live.model.Event;
import tv.tape.android.lib.live.model.EventList;
import tv.tape.android.lib.live.parsing.DeepLinkParser;
import tv.tape.android.lib.live.util.TapeLog;
import tv.tape.android.lib.live.util.ThreeFingerDoubleTapDetector;
import tv.tape.android.lib.live.util.UriHelper;
import tv.tape.androidtv.R;
import tv.tape.live.tracking.AnalyticsTracker;
import tv.tape.live.ui.adapter.EventAdapter;
import tv.tape.live.ui.fragment.EmptyFragment;
import tv.tape.live.ui.fragment.ErrorFragment;
import tv.tape.live.ui.fragment.EventsFragment;
import tv.tape.live.ui.fragment.LoadingFragment;
import tv.tape.live.ui.fragment.OnboardingFragment;

/**
 * Serves as the event adapter's listener, so list callbacks such as positioning and clicks arrive
 * here and drive the background, the dialogs and the player start.
 */
public class MainActivity extends LiveActivity implements EventAdapter.EventAdapterListener {

    /**
     * Last ticket code dialog built; submitTicketCode dismisses it if it is present.
     */
    private AlertDialog ticketDialog;
    /**
     * Fragment in the fragment container, replaced by switchState; callers check its type before
     * calling EventsFragment methods.
     */
    private Fragment currentFragment;
    /**
     * Null until the first switchState, so the LOADING request in onCreate goes through.
     */
    private EventListState currentState;
    private OnboardingFragment onboardingFragment;
    /**
     * Event last reported by onEventPositioned; a repeated report of an equal event is ignored.
     */
    private Event selectedEvent;
    /**
     * Guards the onboarding panel within this instance, while the stored flag guards it across
     * launches.
     */
    private boolean onboardingShown;
    /**
     * contentLayout translation read before the onboarding animation; hideOnboarding animates back
     * to it.
     */
    private float savedTranslationY;
    /**
     * True between onPause and onResume, and switchState drops requests while it is set, so a
     * result arriving in the background does not change fragments.
     */
    private boolean paused;

    /**
     * Filled by ButterKnife.bind in onCreate and null before that.
     */
    @Bind(R.id.backgroundImageView) ImageView backgroundImageView;
    @Bind(R.id.ticketcodeButton) Button ticketcodeButton;
    @Bind(R.id.contentLayout) RelativeLayout contentLayout;
    @Bind(R.id.mainLayout) RelativeLayout mainLayout;


    /**
     * Sees every touch first in dispatchTouchEvent; a three-finger double tap opens the debug
     * screen.
     */
    private ThreeFingerDoubleTapDetector threeFingerTapDetector = new ThreeFingerDoubleTapDetector() {
        @Override
        public void onThreeFingerDoubleTap() {
            startActivity(new Intent(MainActivity.this, DebugActivity.class));
        }
    };


    /**
     * Outcome shown in the fragment container; switchState maps each value to one fragment class.
     */
    public enum EventListState {
        EMPTY,
        LOADING,
        EVENTS,
        ERROR
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phone layouts are locked to portrait, and other devices keep their default orientation.
        if (getResources().getBoolean(R.bool.is_phone)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_main);

        setupInfoIcon();

        // Applies the stored debug choice to the API client before any events are fetched.
        LiveApiClient.getInstance().setDebugMode(StorageManager.getInstance().loadDebugMode(this));

        paused = false;

        // Views must be bound before the listeners below and switchState touch them.
        ButterKnife.bind(this);

        // wake up ticket manager
        TicketManager.getInstance().restoreTickets(this);

        ticketcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTicketCodeDialog();
            }
        });

        // A tap on the main layout closes the onboarding panel if it is showing.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOnboarding();
            }
        });

        // Shows the loading fragment until the fetch started in onResume reports back.
        switchState(EventListState.LOADING);

        // A screen created again (its saved state is given) has handled its intent's link before.
        if (savedInstanceState == null) {
            handleDeepLink(getIntent());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops fragment switches while the screen is hidden; see switchState.
        paused = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before loadEvents so the result can switch fragments; each resume fetches the
        // list again.
        paused = false;

        loadEvents();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A link delivered to the running screen is redeemed as well, just as in onCreate.
        handleDeepLink(intent);
    }


    /**
     * Fetches events asynchronously and passes the list or the error to onEventsLoaded; also
     * called when a countdown finishes.
     */
    public void loadEvents() {
        // start event loading
        EventManager.getInstance().fetchEvents(new EventManager.EventListResponseListener() {
            @Override
            public void onEventListResult(EventList eventList, VolleyError error) {
                onEventsLoaded(eventList, error);
            }
        });
    }


    /**
     * Does nothing before the views are bound or after unbind has cleared the field.
     */
    public void setBackgroundImage(Drawable backgroundImage) {
        if (backgroundImageView != null) {
            backgroundImageView.setImageDrawable(backgroundImage);
        }
    }


    /**
     * Picks the state in priority order: an error gives ERROR, a missing list or missing events
     * give EMPTY, a non-empty list gives EVENTS, and an empty list gives EMPTY. When switchState
     * changes nothing, because EVENTS is already shown or the screen is paused, a current
     * EventsFragment resets its adapter instead of being replaced. For example, three events
     * arriving while LOADING is shown make switchState add a new EventsFragment and return true.
     */
    private void onEventsLoaded(EventList eventList, VolleyError error) {
        if (error != null) {
            switchState(EventListState.ERROR);
        } else if (eventList == null || eventList.getEvents() == null) {
            switchState(EventListState.EMPTY);
        } else if (eventList.getEvents().size() > 0) {
            boolean stateChanged = switchState(EventListState.EVENTS);
            if (!stateChanged) {
                if (currentFragment instanceof EventsFragment) {
                    ((EventsFragment)currentFragment).resetAdapter();
                }
            }
        } else {
            switchState(EventListState.EMPTY);
        }
    }


    /**
     * Grays out the cover of a finished event and loads the cover into the background at the
     * view's current pixel size.
     */
    private void updateBackground(Event event) {
        // show the background of finished events in grayscale
        if (EventManager.getInstance().getEventState(event).equals(EventManager.EventState.FINISHED)) {
            // A saturation of 0 removes all color and leaves the image gray.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);  //0 means grayscale
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
            backgroundImageView.setColorFilter(cf);
        } else {
            // Clears any gray filter left from a finished event shown earlier.
            backgroundImageView.setColorFilter(null);
        }

        String imageUrl = null;

        if (event != null && event.getCoverImageTemplate() != null) {
            // The template is filled with the view's width, its height and the value 100; a view
            // not yet laid out reports 0 for both sizes.
            imageUrl = UriHelper.buildImageUrl(event.getCoverImageTemplate(), backgroundImageView.getWidth(), backgroundImageView.getHeight(), 100);
        } else {
            TapeLog.logError("No image template uri present");
        }

        if (imageUrl != null) {
            // Picasso loads the image off the main thread and sets it on the view when it is done.
            Picasso.with(this).load(imageUrl).into(backgroundImageView);
        } else {
            TapeLog.logError("Image url is null");
            // The background of the event selected before goes with it
            Picasso.with(this).cancelRequest(backgroundImageView);
            backgroundImageView.setImageDrawable(null);
        }
    }


    /**
     * After a ticket is redeemed, only the first list item is refreshed.
     */
    private void refreshEventsFragment() {
        if (currentFragment instanceof EventsFragment) {
            ((EventsFragment)currentFragment).notifyFirstItemChanged();
        }
    }


    /**
     * EventAdapterListener
     */

    @Override
    public void onEventPositioned(Event event, float centerPosition) {
        // Event.equals decides whether this is a new selection, and a null selectedEvent counts as
        // changed.
        boolean positionChanged = !event.equals(selectedEvent);
        if (positionChanged) {
            TapeLog.logInfo("Selected event: " + event.toString());

            // remember selection
            selectedEvent = event;

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // Distance from the item center to the bottom of the screen: a display 1080 pixels
            // tall with a center at 400 gives 680, which becomes the onboarding offset.
            float y = size.y - centerPosition;
            // Shows the panel at most once, because showOnboarding checks both flags.
            showOnboarding(y);

            // load bg image
            updateBackground(event);

            AnalyticsTracker.trackImplicitAction("view", "event/"+event.getId(), 1L);
        }
    }


    @Override
    public void onWatchClick(Event event) {
        // A null event is only logged; without a ticket, nothing opens either.
        if (event == null) {
            TapeLog.logError("No event set. This should not happen!");
        } else {
            // todo: show ticket purchase fragment if event is not accessible
            boolean hasTicket = TicketManager.getInstance().hasTicket(event);
            if (hasTicket) {
                openPlayer(event);
            } else {
                TapeLog.logInfo("Event is not accessible. Todo: show purchase option");
            }
        }
    }


    @Override
    public void onTicketClick(Event event) {
        // With a ticket, only a short toast appears; without one, the purchase URL opens in
        // whichever app can view it.
        boolean hasTicket = TicketManager.getInstance().hasTicket(event);
        if (hasTicket) {
            Toast.makeText(this, "Erinnere mich", Toast.LENGTH_SHORT).show();
        } else {
            AnalyticsTracker.trackUiAction("button_press", "get_tickets", 1L);
            // Starting the view can throw, for instance when no app can view the URL; the error is
            // logged instead of crashing the screen.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.getPurchaseUrl())));
            } catch (Exception e) {
                TapeLog.logException("Error parsing event purchase url: " + event.getPurchaseUrl(), e);
            }
        }
    }


    /**
     * Builds a new dialog on each call and keeps it in ticketDialog for submitTicketCode to
     * dismiss. The code is submitted by the Go action, the Enter key or the redeem button.
     */
    public void showTicketCodeDialog() {
        AnalyticsTracker.trackUiAction("button_press", "claim_ticket", 1L);
        // inflate edittext layout
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent, because the dialog supplies the window it goes in.
        LinearLayout layout = (LinearLayout)layoutInflater.inflate(R.layout.edit_text_ticket, null);
        final EditText editText = (EditText)layout.findViewById(R.id.ticketcodeEditText);

        // clear the field on focus; on focus loss restore the action text and hide the keyboard
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (editText != null) {
                        // Removes the action text set by an earlier loss of focus, so the user
                        // types into an empty field.
                        editText.setText(null);
                    }
                } else {
                    if (editText != null) {
                        editText.setText(getString(R.string.lib_event_enter_ticketcode_action).toUpperCase());
                    }
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // submitTicketCode clears focus, which also reaches this branch, so the
                    // keyboard closes on submit.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Accepts the IME Go action or a hardware Enter key-down. The key event can be
                // null for IME actions, hence the null check; returning true marks the action
                // handled.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || ((event != null) && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submitTicketCode(editText);
                    return true;
                }
                return false;
            }
        });

        AlertDialog.Builder ticketDialogBuilder = new AlertDialog.Builder(this);
        ticketDialogBuilder.setView(layout);

        // Back or a tap outside closes the dialog without submitting.
        ticketDialogBuilder.setCancelable(true);
        ticketDialogBuilder.setPositiveButton(R.string.lib_ticket_dialog_redeem_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitTicketCode(editText);
            }
        });

        ticketDialog = ticketDialogBuilder.create();

        editText.requestFocus();

        // resize the dialog window for the soft keyboard
        ticketDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ticketDialog.show();
    }


    /**
     * A finished countdown can change an event's state, so the list is fetched again.
     */
    @Override
    public void onCountdownFinished(Event event) {
        // reload event info
        loadEvents();
    }


    @Override
    public void onDetailsClick(Event event) {
        AnalyticsTracker.trackUiAction("button_press", "read_more", 1L);
        // Title and message are set on the created dialog rather than on the builder.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        AlertDialog dialog = dialogBuilder.create();
        dialog.setTitle(event.getName());
        dialog.setMessage(event.getDescription());
        dialog.show();
    }


    @Override
    public void onItemClick(Event event) {
        // hide onboarding on item click
        hideOnboarding();
    }


    /**
     * Ticket redeem
     */

    private void submitTicketCode(EditText editText) {
        // The text must be read before clearFocus, because the focus listener then overwrites it
        // with the action text.
        final String ticketCode = editText.getText().toString();
        editText.clearFocus();
        // Null if no dialog has been built yet.
        if (ticketDialog != null) {
            ticketDialog.dismiss();
        }

        redeemTicket(ticketCode);
    }


    /**
     * Shows a centered toast, waits one second on the main thread, then claims the code. The
     * callback cancels the toast and either refreshes the first event or asks the EventsFragment
     * to show an error. When another fragment is showing, a failure shows only as the toast
     * ending.
     */
    private void redeemTicket(final String ticketCode) {
        // show small loading toast
        final Toast toast = Toast.makeText(MainActivity.this, getString(R.string.lib_ticket_redeeming), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // trigger redeeming after a one second delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // handle ticket code
                TicketManager.getInstance().claimTicket(MainActivity.this, ticketCode, new TicketManager.TicketValidationListener() {
                    @Override
                    public void onValidated(boolean isValid) {
                        // cancel loading toast
                        toast.cancel();

                        if (isValid) {
                            // success -> refresh list and ui
                            AnalyticsTracker.trackImplicitAction("enable", "video_playback", 1L);
                            refreshEventsFragment();
                        } else {
                            // An error is shown only when the events list is on screen.
                            if (currentFragment instanceof EventsFragment) {
                                ((EventsFragment)currentFragment).showError();
                            }
                        }
                    }
                });
            }
        }, 1000);
    }


    /**
     * Other stuff
     */

    private void openPlayer(Event event) {
        // The event reaches the player as an intent extra under the key event_extra.
        AnalyticsTracker.trackUiAction("watch", "event/"+event.getId(), 1L);
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("event_extra", event);
        startActivity(intent);
    }


    /**
     * Returns true only when it replaced the fragment. Requests made while paused, or for the
     * state already shown, are dropped, and onEventsLoaded relies on this to tell a refresh from a
     * new state. The ticket code button is visible only in EVENTS.
     */
    private boolean switchState(EventListState eventListState) {
        // ignore if paused or requested state equals current state
        if (!paused && currentState != eventListState) {
            switch (eventListState) {
                case LOADING:
                    currentFragment = new LoadingFragment();
                    ticketcodeButton.setVisibility(View.GONE);
                    break;

                case EMPTY:
                    currentFragment = new EmptyFragment();
                    ticketcodeButton.setVisibility(View.GONE);
                    break;

                case EVENTS:
                    currentFragment = new EventsFragment();
                    ticketcodeButton.setVisibility(View.VISIBLE);
                    break;

                case ERROR:
                    currentFragment = new ErrorFragment();
                    ticketcodeButton.setVisibility(View.GONE);
                    break;

                // None of the four values reaches this branch; if one did, the state would stay
                // unchanged.
                default:
                    TapeLog.logWarning("Activity is in unknown state. This should not happen!");
                    return false;
            }

            // Recorded before the commit so that later calls compare against the new state.
            currentState = eventListState;

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.replace(R.id.fragmentContainer, currentFragment);
            // Allows a commit after the state has been saved, but the change may then be lost if
            // the activity is restored.
            transaction.commitAllowingStateLoss();

            return true;
        }

        return false;
    }


    /**
     * Reads a ticket id from the intent's data URI and redeems it; without an id, the link is only
     * logged.
     */
    private void handleDeepLink(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            TapeLog.logInfo("Found data: "+data);
            String ticketcode = DeepLinkParser.getTicketId(data);
            TapeLog.logInfo("Ticket code: "+ticketcode);

            if (ticketcode != null) {
                redeemTicket(ticketcode);
            }
        }
    }


    private void showOnboarding(float fragOffsetY) {
        // Both the stored flag and the in-memory flag must be unset. The stored flag is written
        // first, so the panel appears once across launches.
        if (!StorageManager.getInstance().isOnboardingShown(this) && !onboardingShown) {
            StorageManager.getInstance().setOnboardingShown(this, true);
            onboardingShown = true;
            // Reused for later shows within this instance.
            if (onboardingFragment == null) {
                onboardingFragment = new OnboardingFragment();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.onboardingFragmentContainer, onboardingFragment);
            transaction.commitAllowingStateLoss();

            savedTranslationY = contentLayout.getTranslationY();

            // Animates from the saved translation to fragOffsetY minus that translation; with a
            // saved value of 0 and an offset of 680, the layout slides down 680 pixels.
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", savedTranslationY, fragOffsetY - savedTranslationY);
            translateAnimator.setDuration(500);
            translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimator.start();
        }
    }


    /**
     * Slides contentLayout back to the translation saved by showOnboarding and removes the
     * onboarding fragment when the animation ends or is cancelled; it does nothing unless the
     * panel is showing.
     */
    public void hideOnboarding() {
        if (onboardingShown) {
            // Cleared at once, so repeated taps during the animation do nothing.
            onboardingShown = false;
            float startPosY = contentLayout.getTranslationY();
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", startPosY, savedTranslationY);
            translateAnimator.setDuration(500);
            translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimator.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animator) {}
                @Override public void onAnimationEnd(Animator animator) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(onboardingFragment);
                    transaction.commitAllowingStateLoss();
                }
                @Override public void onAnimationCancel(Animator animator) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(onboardingFragment);
                    transaction.commitAllowingStateLoss();
                }
                @Override public void onAnimationRepeat(Animator animator) {}
            });
            translateAnimator.start();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Touches reach the three-finger detector first, and if it consumes one, the normal
        // dispatch to the views is skipped.
        return threeFingerTapDetector.onTouchEvent(me) || super.dispatchTouchEvent(me);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

}
