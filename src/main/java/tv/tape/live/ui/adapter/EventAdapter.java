/*
 * Binds a list of events to cards in a RecyclerView and reports what the user does with them to an
 * EventAdapterListener. createEventViewHolder inflates each card and fixes its image height.
 * bindItem then fills the card in a fixed order: it resolves six colors, starts a countdown if
 * needed, loads the image, wires the clicks, tints the views, and finally calls updateState to
 * pick the state panels. The resolved colors are adapter fields shared by every holder, so they
 * are valid only within a single bind. A payload of "error" sent through the payload bind path
 * overlays the access-denied panel without rebinding the card.
 */
package tv.tape.live.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import tv.tape.android.lib.live.manager.EventManager;
import tv.tape.android.lib.live.manager.TicketManager;
import tv.tape.android.lib.live.model.Event;
import tv.tape.android.lib.live.parsing.EventDateParser;
import tv.tape.android.lib.live.util.DateHelper;
import tv.tape.android.lib.live.util.DrawableHelper;
import tv.tape.android.lib.live.util.EventCountDown;
import tv.tape.android.lib.live.util.TapeLog;
import tv.tape.android.lib.live.util.UriHelper;
import tv.tape.androidtv.R;
import tv.tape.live.util.Typefaces;

/**
 * Custom adapter for displaying events in a {@link android.support.v7.widget.RecyclerView}.
 */
public class EventAdapter extends RecyclerView.Adapter {
    /**
     * Callbacks that the adapter fires from card clicks, countdown completion and delayed position
     * reports. Every call site first checks that the listener is not null. The constructor also
     * casts the listener to an Activity, so an implementation must be one.
     */
    public interface EventAdapterListener {
        /**
         * Called when the user selects to view the details of an event.
         *
         * @param event the event for which the details should be shown
         */
        void onDetailsClick(Event event);

        /**
         * Called when the user selects to play the selected event.
         *
         * @param event the event to be played.
         */
        void onWatchClick(Event event);

        /**
         * Called when the user selects to buy a ticket for the selected event.
         *
         * @param event the event for which the ticket should be bought
         */
        void onTicketClick(Event event);

        /**
         * Called when the countdown for an event finishes.
         *
         * @param event the event for which the countdown finished
         */
        void onCountdownFinished(Event event);

        /**
         * Called when one of the events in the RecyclerView is positioned.
         *
         * @param event the event at the specified position
         * @param location the position of the item with respect to the screen
         */
        void onEventPositioned(Event event, float location);

        /**
         * Called when one of the events in the RecyclerView is clicked.
         *
         * @param event the event at the specified position
         */
        void onItemClick(Event event);
    }

    /**
     * Holds all views which must be accessed at run time, mainly for setting the background colors.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected RelativeLayout eventImageContainer;
        protected ImageView eventImageView;
        protected TextView titleView;
        protected TextView descriptionView;
        protected TextView moreTextView;
        protected Button ticketButton;
        protected View separatorLine;
        protected View ticketButtonSeparator;
        protected FrameLayout watchEventLayout; // Container

        protected LinearLayout countdownLayout;
        protected LinearLayout liveIndicatorLayout;
        protected LinearLayout staticUpcomingLayout;
        protected TextView dateDescriptionView;
        protected TextView dateView;

        protected TextView countDownHours;
        protected TextView countDownMinutes;
        protected TextView countDownSeconds;
        protected TextView hoursView;
        protected TextView minutesView;
        protected TextView secondsView;
        protected TextView nowLiveView;

        protected RelativeLayout stateContainerWrapper;
        protected FrameLayout stateContainer;

        protected RelativeLayout accessibleLayout;
        protected TextView accessibleTitleView;
        protected TextView accessibleTextView;

        protected View accessDeniedBackground;
        protected RelativeLayout accessDeniedLayout;
        protected TextView accessDeniedTitleView;
        protected TextView accessDeniedTextView;
        protected ImageView checkmarkImage;
        protected ImageView accessDeniedIcon;
        protected ImageView leftWaveImage;
        protected ImageView rightWaveImage;

        /**
         * The countdown owned by this card. Each bind cancels it before anything else, so a
         * recycled card never keeps ticking for the event it showed before.
         */
        protected EventCountDown countDown;

        /**
         * The position report still pending for this holder; binding again replaces it.
         */
        protected Runnable positionReport;

        /**
         * Looks up every child view once, so that binds only set values on them. It also installs
         * a click handler for the whole card, which resolves the event at click time rather than
         * capturing one.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            eventImageView = (ImageView) itemView.findViewById(R.id.eventImageView);
            eventImageContainer = (RelativeLayout) itemView.findViewById(R.id.eventImageViewContainer);
            titleView = (TextView) itemView.findViewById(R.id.eventTitleView);
            descriptionView = (TextView) itemView.findViewById(R.id.eventTextView);
            moreTextView = (TextView) itemView.findViewById(R.id.moreTextView);
            ticketButton = (Button) itemView.findViewById(R.id.ticketButtonInclude);

            watchEventLayout = (FrameLayout) itemView.findViewById(R.id.watchEventLayout);

            countdownLayout = (LinearLayout) itemView.findViewById(R.id.countdownInclude);
            liveIndicatorLayout = (LinearLayout) itemView.findViewById(R.id.liveIndicatorInclude);
            staticUpcomingLayout = (LinearLayout) itemView.findViewById(R.id.staticUpcomingInclude);
            dateDescriptionView = (TextView) itemView.findViewById(R.id.dateDescriptionTextView);
            dateView = (TextView) itemView.findViewById(R.id.dateTextView);

            countDownHours = (TextView) itemView.findViewById(R.id.countDownHours);
            countDownMinutes = (TextView) itemView.findViewById(R.id.countDownMinutes);
            countDownSeconds = (TextView) itemView.findViewById(R.id.countDownSeconds);
            hoursView = (TextView) itemView.findViewById(R.id.hoursTextView);
            minutesView = (TextView) itemView.findViewById(R.id.minutesTextView);
            secondsView = (TextView) itemView.findViewById(R.id.secondsTextView);

            cardView = (CardView) itemView.findViewById(R.id.cardView);
            separatorLine = itemView.findViewById(R.id.separatorLine);
            stateContainer = (FrameLayout) itemView.findViewById(R.id.stateContainer);
            stateContainerWrapper = (RelativeLayout) itemView.findViewById(R.id.stateContainerWrapper);
            nowLiveView = (TextView) itemView.findViewById(R.id.nowLiveTextView);
            ticketButtonSeparator = itemView.findViewById(R.id.ticketButtonSeparator);

            accessibleLayout = (RelativeLayout) itemView.findViewById(R.id.eventAccessibleInclude);
            accessibleTitleView = (TextView) itemView.findViewById(R.id.eventAccessibleTitleView);
            accessibleTextView = (TextView) itemView.findViewById(R.id.eventAccessibleTextView);

            accessDeniedBackground = itemView.findViewById(R.id.accessDeniedBackgroundView);
            accessDeniedLayout = (RelativeLayout) itemView.findViewById(R.id.eventAccessDeniedInclude);
            accessDeniedTitleView = (TextView) itemView.findViewById(R.id.eventAccessDeniedTitleView);
            accessDeniedTextView = (TextView) itemView.findViewById(R.id.eventAccessDeniedTextView);

            checkmarkImage = (ImageView) itemView.findViewById(R.id.eventAccessibleCheckmarkImageView);
            accessDeniedIcon = (ImageView) itemView.findViewById(R.id.accessDeniedIconImageView);
            leftWaveImage = (ImageView) itemView.findViewById(R.id.leftWaveImageView);
            rightWaveImage = (ImageView) itemView.findViewById(R.id.rightWaveImageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can return -1 (NO_POSITION) while the adapter is
                    // changing, and the list can shrink after a layout pass. The bounds check
                    // keeps a late click from indexing outside the list.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position >= 0 && position < events.size()) {
                            Event event = events.get(position);
                            listener.onItemClick(event);
                        }
                    }
                }
            });

            // Typefaces
            Typeface typeface = Typefaces.getTypeface(
                    itemView.getContext(),
                    Typefaces.Type.TYPE_TITILLIUM_WEB_SEMIBOLD);

            // Typefaces do not depend on the event, so they are applied once per holder here and
            // not on every bind.
            titleView.setTypeface(typeface);

            typeface = Typefaces.getTypeface(
                    itemView.getContext(),
                    Typefaces.Type.TYPE_TITILLIUM_WEB_REGULAR);

            descriptionView.setTypeface(typeface);
        }
    }

    // The list of events for the adapter and its listener
    private List<Event> events;
    /**
     * Package-private so that the holder's click handler can reach it. It may be null, which turns
     * every callback into a no-op.
     */
    EventAdapterListener listener;
    /**
     * Taken from the listener and used to read the default color resources and to build the static
     * countdown text.
     */
    private Context context;

    // These values help in adapting the colors
    private int backgroundColor;
    /**
     * Overwritten at the start of every bindItem call and read later in that same call, including
     * in updateState. Because of this, updateState must not run before the colors for its event
     * are resolved.
     */
    private int textColor;
    private int secondaryBackgroundColor;
    private int secondaryTextColor;
    private int highlightBackgroundColor;
    private int highlightTextColor;

    public EventAdapter(List<Event> events, EventAdapterListener listener) {
        this.events = events;
        this.listener = listener;
        // The listener must be an Activity, because this cast throws a ClassCastException for any
        // other implementation.
        this.context = (Activity) listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so that a caller can get the concrete ViewHolder type directly from
        // createEventViewHolder.
        return createEventViewHolder(parent, viewType);
    }

    /**
     * Inflates the card without attaching it, letting RecyclerView add it to the parent itself.
     * The item's layout params still come from the parent.
     */
    public ViewHolder createEventViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_event, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);

        // When the ViewHolder is created, the height of the image container is derived from its
        // measured width. A global layout listener ensures that the width is known at that point
        final RelativeLayout imageContainer = holder.eventImageContainer;
        imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the height is set only once
                // for each holder, not on every layout pass.
                imageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = imageContainer.getMeasuredWidth();
                // The height keeps a fixed width-to-height ratio of about 7:3. For example, a
                // measured width of 700 px gives (int)(700 / 2.3333333) = 300 px.
                imageContainer.getLayoutParams().height = (int)(width / 2.3333333f);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindWithPayloads((ViewHolder) holder, position, payloads);
    }

    /**
     * An empty or null payload list means a full bind: the base class forwards to
     * onBindViewHolder(holder, position), which leads to bindItem. With payloads present, the card
     * is left as it is and only the first payload is examined.
     */
    public void bindWithPayloads(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Only the string "error" has an effect. It reveals the access-denied overlay, for
            // example after notifyItemChanged(position, "error"). Any other payload changes
            // nothing.
            if (payloads.get(0).equals("error")) {
                showErrorState(holder);
            }
        }
    }

    /**
     * Fills one card for the event at the given position. The order matters: updateState, called
     * at the end, reads the color fields set at the top and overrides the ticket button styling
     * applied in between.
     */
    public void bindItem(final ViewHolder holder, int position) {
        final Event event = events.get(position);

        // Notify the listener where the event card has been placed. This works only if the layout
        // is positioned and has measured values
        notifyEventPosition(holder, event);

        // Parse the colors for the event and assign default values if necessary
        if (event.getBackgroundColorFirst() != null) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws on
            // anything else. The catch logs the failure and falls back to the default resource
            // color, so a bad value from the event never aborts the bind. The same pattern repeats
            // for all six colors.
            try {
                backgroundColor = Color.parseColor(event.getBackgroundColorFirst());
            } catch (Exception exception) {
                TapeLog.logException("Cannot parse color", exception);
                backgroundColor = ContextCompat.getColor(context, R.color.lib_primary_background_default);
            }
        } else {
            backgroundColor = ContextCompat.getColor(context, R.color.lib_primary_background_default);
        }

        if (event.getTextColorFirst() != null) {
            try {
                textColor = Color.parseColor(event.getTextColorFirst());
            } catch (Exception exception) {
                TapeLog.logException("Cannot parse color", exception);
                textColor = ContextCompat.getColor(context, R.color.lib_primary_text_default);
            }
        } else {
            textColor = ContextCompat.getColor(context, R.color.lib_primary_text_default);
        }

        if (event.getBackgroundColorSecond() != null) {
            try {
                secondaryBackgroundColor = Color.parseColor(event.getBackgroundColorSecond());
            } catch (Exception exception) {
                TapeLog.logException("Cannot parse color", exception);
                secondaryBackgroundColor = ContextCompat.getColor(context, R.color.lib_secondary_background_default);
            }
        } else {
            secondaryBackgroundColor = ContextCompat.getColor(context, R.color.lib_secondary_background_default);
        }

        if (event.getTextColorSecond() != null) {
            try {
                secondaryTextColor = Color.parseColor(event.getTextColorSecond());
            } catch (Exception exception) {
                TapeLog.logException("Cannot parse color", exception);
                secondaryTextColor = ContextCompat.getColor(context, R.color.lib_secondary_text_default);
            }
        } else {
            secondaryTextColor = ContextCompat.getColor(context, R.color.lib_secondary_text_default);
        }

        if (event.getBackgroundColorThird() != null) {
            try {
                highlightBackgroundColor = Color.parseColor(event.getBackgroundColorThird());
            } catch (Exception exception) {
                TapeLog.logException("Cannot parse color", exception);
                highlightBackgroundColor = ContextCompat.getColor(context, R.color.lib_highlight_background_default);
            }
        } else {
            highlightBackgroundColor = ContextCompat.getColor(context, R.color.lib_highlight_background_default);
        }

        if (event.getTextColorThird() != null) {
            try {
                highlightTextColor = Color.parseColor(event.getTextColorThird());
            } catch (Exception exception) {
                TapeLog.logException("Cannot parse color", exception);
                highlightTextColor = ContextCompat.getColor(context, R.color.lib_highlight_text_default);
            }
        } else {
            highlightTextColor = ContextCompat.getColor(context, R.color.lib_highlight_text_default);
        }

        // The state of the event is displayed either by the countdown or by the "watch now/live"
        EventManager.EventState state = EventManager.getInstance().getEventState(event);

        // Cancel any running timer if the current ViewHolder had been used previously
        if (holder.countDown != null) {
            // Cancelling comes before the state check. A card rebound to a live or finished event
            // still stops the timer it had for its previous event.
            holder.countDown.cancelCountdown();
        }

        // If the current event state is the countdown, the countdown timer is initialized for
        // the specified event
        if (state == EventManager.EventState.COUNTDOWN) {
            // The callback captures this holder and event. The next bind of this holder cancels
            // the countdown, so later ticks cannot write into a card that now shows a different
            // event.
            holder.countDown = new EventCountDown(event, new EventCountDown.EventCountDownCallback() {
                @Override
                public void onCountdownFinished() {
                    if (listener != null) {
                        listener.onCountdownFinished(event);
                    }
                }

                @Override
                public void onPeriodChanged(long hours, long minutes, long seconds) {
                    // Update the countdown values and their unit labels
                    String hoursText = (hours < 10 ? "0" : "") + String.valueOf(hours);
                    // Each value is zero-padded to two digits, so 5 shows as "05" and 12 as "12".
                    holder.countDownHours.setText(hoursText);
                    // The singular label is used only when the value is exactly 1. Zero and all
                    // other values take the plural, for example "00 hours".
                    if (hours == 1) {
                        holder.hoursView.setText(holder.hoursView.getContext().getString(R.string.lib_event_hour));
                    } else {
                        holder.hoursView.setText(holder.hoursView.getContext().getString(R.string.lib_event_hours));
                    }

                    String minutesText = (minutes < 10 ? "0" : "") + String.valueOf(minutes);
                    holder.countDownMinutes.setText(minutesText);
                    if (minutes == 1) {
                        holder.minutesView.setText(holder.minutesView.getContext().getString(R.string.lib_event_minute));
                    } else {
                        holder.minutesView.setText(holder.minutesView.getContext().getString(R.string.lib_event_minutes));
                    }

                    String secondsText = (seconds < 10 ? "0" : "") + String.valueOf(seconds);
                    holder.countDownSeconds.setText(secondsText);
                    if (seconds == 1) {
                        holder.secondsView.setText(holder.secondsView.getContext().getString(R.string.lib_event_second));
                    } else {
                        holder.secondsView.setText(holder.secondsView.getContext().getString(R.string.lib_event_seconds));
                    }
                }
            });
        }

        // The event's title and text
        holder.titleView.setText(event.getName());
        holder.descriptionView.setText(event.getDescription());

        // The image URL is built from the size of the image view, so the image is loaded in the
        // size it is displayed in
        holder.eventImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first layout so that each bind loads its image once. Every bind
                // adds a fresh listener, so a recycled card still triggers a load for its new
                // event.
                holder.eventImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String imageUrl = null;

                if (event.getCoverImageTemplate() != null) {
                    // The view's current size is passed to the URL builder, so the server can
                    // scale the image to the displayed size.
                    int width = holder.eventImageView.getWidth();
                    int height = holder.eventImageView.getHeight();

                    imageUrl = UriHelper.buildImageUrl(event.getCoverImageTemplate(),
                            width,
                            height,
                            0);
                }

                // Try to set the image in the view
                if (imageUrl != null) {
                    Picasso.with(holder.eventImageView.getContext()).
                            load(imageUrl).
                            into(holder.eventImageView);
                } else {
                    // A card bound before to another event keeps none of that event's image
                    Picasso.with(holder.eventImageView.getContext()).cancelRequest(holder.eventImageView);
                    // Cancelling the pending request comes first. Otherwise an earlier load for
                    // this view could still finish and put the previous event's image back into
                    // the card.
                    holder.eventImageView.setImageDrawable(null);
                }
            }
        });


        // Each click listener is set again on every bind because it captures the event of this
        // bind. A recycled card would otherwise report its old event.
        holder.descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailsClick(event);
                }
            }
        });

        holder.moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailsClick(event);
                }
            }
        });

        holder.ticketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTicketClick(event);
                }
            }
        });

        holder.accessDeniedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error overlay dismisses it. The same ticket check used in the bind
                // then decides whether the access panel or the ticket button shows, using the
                // state computed when the card was bound.
                holder.accessDeniedLayout.setVisibility(View.GONE);

                if (TicketManager.getInstance().hasTicket(event) && state != EventManager.EventState.FINISHED) {
                    holder.accessibleLayout.setVisibility(View.VISIBLE);
                    holder.ticketButton.setVisibility(View.GONE);
                } else {
                    holder.accessibleLayout.setVisibility(View.GONE);
                    holder.ticketButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Set the colors for elements from the ViewHolder
        holder.cardView.setCardBackgroundColor(backgroundColor);
        // Cards follow the event's first color pair, separators use the second background color,
        // and the ticket button and error overlay use the third (highlight) pair.
        holder.stateContainer.setBackgroundColor(backgroundColor);

        holder.separatorLine.setBackgroundColor(secondaryBackgroundColor);

        holder.titleView.setTextColor(textColor);
        holder.descriptionView.setTextColor(textColor);
        holder.moreTextView.setTextColor(secondaryTextColor);

        // The button darkens to 80% brightness while pressed. It is reset here on every bind
        // because the finished state replaces the background with a flat color.
        holder.ticketButton.setBackground(DrawableHelper.createPressableBackground(
                highlightBackgroundColor,
                DrawableHelper.scaleColorBrightness(highlightBackgroundColor, 0.8f)));
        holder.ticketButton.setTextColor(highlightTextColor);
        holder.ticketButtonSeparator.setBackgroundColor(secondaryBackgroundColor);

        holder.dateDescriptionView.setTextColor(textColor);
        holder.dateView.setTextColor(secondaryTextColor);

        holder.accessibleTitleView.setTextColor(textColor);
        holder.accessibleTextView.setTextColor(secondaryTextColor);

        holder.accessDeniedTitleView.setTextColor(highlightTextColor);
        holder.accessDeniedTextView.setTextColor(highlightTextColor);
        holder.accessDeniedBackground.setBackgroundColor(highlightBackgroundColor);

        // mutate() gives this card its own drawable state, so tinting it does not change the same
        // icon on cards tinted for other events.
        Drawable checkmark = ContextCompat.getDrawable(
                holder.checkmarkImage.getContext(),
                R.drawable.ic_checkmark).mutate();
        DrawableCompat.setTint(checkmark, highlightBackgroundColor);
        holder.checkmarkImage.setImageDrawable(checkmark);

        Drawable error = ContextCompat.getDrawable(
                holder.accessDeniedIcon.getContext(),
                R.drawable.ic_error).mutate();
        DrawableCompat.setTint(error, highlightTextColor);
        holder.accessDeniedIcon.setImageDrawable(error);

        Drawable leftWave = ContextCompat.getDrawable(
                holder.accessDeniedIcon.getContext(),
                R.drawable.icon_left_waves).mutate();
        DrawableCompat.setTint(leftWave, secondaryTextColor);
        holder.leftWaveImage.setImageDrawable(leftWave);

        Drawable rightWave = ContextCompat.getDrawable(
                holder.accessDeniedIcon.getContext(),
                R.drawable.ic_right_waves).mutate();
        DrawableCompat.setTint(rightWave, secondaryTextColor);
        holder.rightWaveImage.setImageDrawable(rightWave);

        // Update the state of the ViewHolder, without the error overlay of an earlier binding
        holder.accessDeniedLayout.setVisibility(View.GONE);
        // The access panel replaces the ticket button only for a ticket holder whose event has not
        // finished. In every other case, including a ticket for a finished event, the ticket
        // button shows.
        if (TicketManager.getInstance().hasTicket(event) && state != EventManager.EventState.FINISHED) {
            holder.accessibleLayout.setVisibility(View.VISIBLE);
            holder.ticketButton.setVisibility(View.GONE);
        } else {
            holder.accessibleLayout.setVisibility(View.GONE);
            holder.ticketButton.setVisibility(View.VISIBLE);
        }

        // Runs last because it reads the color fields resolved above. In the finished state it
        // overwrites the ticket button styling set earlier in this bind.
        updateState(holder, event);
    }

    /**
     * Posts a delayed report of where the card's state area sits on screen. The delay gives layout
     * time to place the view before it is measured.
     */
    private void notifyEventPosition(final ViewHolder holder, final Event event) {
        if (this.listener != null) {
            // Drops the report still queued from this holder's previous bind, so a quickly
            // recycled card reports only the event it now shows.
            holder.stateContainerWrapper.removeCallbacks(holder.positionReport);
            holder.positionReport = new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    holder.stateContainerWrapper.getLocationOnScreen(location);
                    // The reported value is the wrapper's top on screen plus 10 dp. For example, a
                    // top of 400 px on a screen with density 2.0 gives 420.
                    float topEdge = location[1] + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, holder.stateContainerWrapper.getResources().getDisplayMetrics());
                    EventAdapter.this.listener.onEventPositioned(event, topEdge);
                }
            };
            // The one-second delay means that scrolling within that second reports the position
            // the card has when the runnable runs, not where it was bound.
            holder.stateContainerWrapper.postDelayed(holder.positionReport, 1000);
        }
    }

    /**
     * Shows only the error overlay, hiding both the access panel and the ticket button. The
     * overlay's click handler set in bindItem restores them.
     */
    private void showErrorState(ViewHolder holder) {
        holder.accessDeniedLayout.setVisibility(View.VISIBLE);
        holder.accessibleLayout.setVisibility(View.GONE);
        holder.ticketButton.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no cards instead of failing.
        return (this.events == null) ? 0 : this.events.size();
    }

    /**
     * Toggle the various views depending on the event state
     *
     * @param holder the holder for which the state needs to be set
     * @param event the event which holds the state
     */
    private void updateState(ViewHolder holder, final Event event) {
        // The state is read again from the EventManager instead of being passed in from bindItem,
        // so both calls must agree for the panels to match the access check.
        EventManager.EventState state = EventManager.getInstance().getEventState(event);

        // A recycled card may carry the grayscale filter and the disabled button of a finished
        // event. Both are cleared before any branch applies its own look.
        holder.eventImageView.setColorFilter(null);
        holder.ticketButton.setEnabled(true);
        if (state == EventManager.EventState.LIVE) {
            // Hide the countdown and the static date
            holder.countdownLayout.setVisibility(View.GONE);
            holder.staticUpcomingLayout.setVisibility(View.GONE);

            // And show the "now live"
            holder.liveIndicatorLayout.setVisibility(View.VISIBLE);
            holder.nowLiveView.setTextColor(secondaryTextColor);

            // Check if the user has a ticket. In that case, show the "watch now" button
            if (TicketManager.getInstance().hasTicket(event)) {
                // The watch button is visible only with a ticket. Its click listener is still
                // attached either way, so it takes effect whenever the button is shown.
                holder.watchEventLayout.setVisibility(View.VISIBLE);
            } else {
                holder.watchEventLayout.setVisibility(View.GONE);
            }

            // Set the click listener on the watch live button
            holder.watchEventLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (event == null) {
                        TapeLog.logError("No event set. This should not happen!");
                    } else {
                        if (listener != null) {
                            listener.onWatchClick(event);
                        }
                    }
                }
            });
        } else if (state == EventManager.EventState.COUNTDOWN) {
            // We have the countdown state. Hide the watch button and the live indicator
            holder.watchEventLayout.setVisibility(View.GONE);
            holder.liveIndicatorLayout.setVisibility(View.GONE);

            EventDateParser dateParser = new EventDateParser();
            // firstDate is only compared against now. The static texts below parse the start time
            // again without the minusHours(24) step.
            DateTime firstDate = dateParser.parseDate(event.getStartsAt()).minusHours(24);

            // Depending on the start date, show either the running countdown or the static date
            if (new DateTime().isAfter(firstDate)) {
                // The ticking countdown appears only within 24 hours of the start. For an event
                // starting tomorrow at 20:00, firstDate is today at 20:00: at 21:00 today the
                // countdown runs, while at 19:00 the static date shows.
                holder.countDownHours.setTextColor(textColor);
                holder.countDownMinutes.setTextColor(textColor);
                holder.countDownSeconds.setTextColor(textColor);

                holder.hoursView.setTextColor(secondaryTextColor);
                holder.minutesView.setTextColor(secondaryTextColor);
                holder.secondsView.setTextColor(secondaryTextColor);

                holder.countdownLayout.setVisibility(View.VISIBLE);
                holder.staticUpcomingLayout.setVisibility(View.GONE);
            } else {
                // Outside the 24-hour window, a text relative to the current time and the
                // formatted start date are shown instead. The text is fixed at bind time and is
                // not refreshed until the card is bound again.
                String countdownText = DateHelper.countdownText(this.context,
                        DateTime.now(),
                        new EventDateParser().parseDate(event.getStartsAt()),
                        Locale.getDefault());
                holder.dateDescriptionView.setText(countdownText);

                String eventText = DateHelper.formatDateTime(new EventDateParser().parseDate(event.getStartsAt()));
                holder.dateView.setText(eventText);

                holder.staticUpcomingLayout.setVisibility(View.VISIBLE);
                holder.countdownLayout.setVisibility(View.GONE);
            }
        } else if (state == EventManager.EventState.FINISHED) {
            // A finished event gets a grayscale image and a disabled ticket button
            ColorMatrix saturationMatrix = new ColorMatrix();
            // A saturation of 0 removes all color from the image, leaving it grayscale.
            saturationMatrix.setSaturation(0.0f);

            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(saturationMatrix);

            holder.eventImageView.setColorFilter(colorFilter);
            // The button is flattened into the card's background and disabled. The next bind
            // restores its pressable background and updateState re-enables it.
            holder.ticketButton.setBackgroundColor(backgroundColor);
            holder.ticketButton.setTextColor(secondaryTextColor);
            holder.ticketButton.setEnabled(false);

            // Display the finished texts instead of the date
            String dateString = holder.dateDescriptionView.getResources().getString(R.string.lib_event_finished_title);
            holder.dateDescriptionView.setText(dateString);

            dateString = holder.dateDescriptionView.getResources().getString(R.string.lib_event_finished_text);
            holder.dateView.setText(dateString);

            holder.liveIndicatorLayout.setVisibility(View.GONE);
            holder.watchEventLayout.setVisibility(View.GONE);
            holder.staticUpcomingLayout.setVisibility(View.VISIBLE);
            holder.countdownLayout.setVisibility(View.GONE);
        }
    }
}
