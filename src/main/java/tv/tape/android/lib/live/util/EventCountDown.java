package tv.tape.android.lib.live.util;

import android.os.CountDownTimer;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

import tv.tape.android.lib.live.model.Event;
import tv.tape.android.lib.live.model.EventPeriod;
import tv.tape.android.lib.live.parsing.EventDateParser;

public class EventCountDown {

	private Event event;
	private DateTime eventStart;
	private CountDownTimer timer;

	private EventPeriod period;
	private EventCountDownCallback callback;


	/**
	 * Instantiate and start an event countdown
	 *
	 * @param event    the {@link Event} the countdown is bound to
	 * @param callback the {@link tv.tape.android.lib.live.util.EventCountDown.EventCountDownCallback} to be called by the countdown
	 */
	public EventCountDown(Event event, EventCountDownCallback callback) {
		this.event = event;
		this.callback = callback;

		// Starts at once, so onPeriodChanged can fire before the constructor returns.
		startCountdown();
	}

	/**
	 * Stop the countdown
	 */
	public void cancelCountdown() {
		// The timer stays null when the event is null or its start time fails to parse.
		if (timer != null) {
			timer.cancel();
		}
	}


	// Start countdown from event start time when event is not null.
	// Creates an object of EventPeriod. Create a new CountDownTimer...
	private void startCountdown() {

		// start countdown only with valid event
		if (event != null) {

			// get the event start date
			eventStart = (new EventDateParser()).parseDate(event.getStartsAt());

			// start timer if event time is set
			if (eventStart != null) {

				// calculate seconds between current time and event start time
				DateTime now = new DateTime();
				// Multiplying by a long literal keeps the millisecond value from overflowing int.
				long milliSecondsLeft = Seconds.secondsBetween(now, eventStart).getSeconds() * 1000L;

				// initialize countdown and notify callback receiver
				updatePeriod(milliSecondsLeft);

				// only one timer at a time
				if (timer != null) {
					timer.cancel();
				}

				// create countdown timer
				timer = new CountDownTimer(milliSecondsLeft + 1000L, 1000L) {
					@Override
					public void onTick(long millisUntilFinished) {
						updatePeriod(millisUntilFinished - 1000L);
					}

					@Override
					public void onFinish() {
						if (callback != null) {
							callback.onCountdownFinished();
						}
					}
				};

				// and start it
				timer.start();
			}
		}
	}


	// Updates the period and notifies the callback
	private void updatePeriod(long milliSeconds) {

		// safe check: only positive millis
		if (milliSeconds < 0) {
			// Past start times are shown as zero, never as negative values.
			milliSeconds = 0;
		}

		// instantiate new Period object...
		if (period == null) {
			// One EventPeriod is reused across ticks instead of allocating a new one every second.
			period = new EventPeriod(milliSeconds);
		} else {
			// ...or reuse existing one
			period.setDurationMillis(milliSeconds);
		}

		// notify countdown listener
		if (callback != null) {
			callback.onPeriodChanged(period.getHours(), period.getMinutes(), period.getSeconds());
		}

	}


	/**
	 * Interface for receiving countdown events and updates
	 */
	public interface EventCountDownCallback {

		/**
		 * Callback to receive period updates. Invoked on every change of the seconds.
		 * @param hours the number of hours remaining
		 * @param minutes the number of minutes remaining
		 * @param seconds the number of seconds remaining
		 */
		void onPeriodChanged(long hours, long minutes, long seconds);

		/**
		 * Callback that is invoked as soon as the countdown is finished
		 */
		void onCountdownFinished();
	}

}
