/*
 * Base activity that replaces the support action bar's contents with a custom layout, and lets
 * subclasses reveal an info icon in it that opens InfoActivity.
 */
package tv.tape.live.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tv.tape.androidtv.R;

public abstract class LiveActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (this.getSupportActionBar() != null) {
			// Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, such as the title.
			this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			this.getSupportActionBar().setCustomView(R.layout.action_bar);
		}
	}


	/**
	 * Sets up the Info Icon in the Action Bar to start the Info Activity
	 */
	protected void setupInfoIcon() {
		if (this.getSupportActionBar() != null) {
			// Neither the custom view nor the icon is null-checked, so this must run after
			// onCreate and action_bar must contain infoIcon.
			View infoIcon = this.getSupportActionBar().getCustomView().findViewById(R.id.infoIcon);
			infoIcon.setVisibility(View.VISIBLE);

			infoIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LiveActivity.this.startActivity(new Intent(LiveActivity.this, InfoActivity.class));
				}
			});
		}
	}
}
