/*
 * Base for the vital screens. It holds the measurements array that subclass adapters read, and
 * wires an overflow button to a context menu of per-measurement actions. The chosen item opens the
 * reminder, overall-threshold or threshold screen. Menu item titles are parsed back into a
 * measurement title, which is matched against the array; the array is loaded from
 * MeasurementManager if no subclass has set it. A compact list adapter is also supplied, and its
 * row taps go to this activity's onClick.
 */
package com.lanvitia.cfl.app.vital;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.vital.measurement.Measurement;
import com.lanvitia.cfl.app.vital.measurement.PainMeasurement;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.manager.ShareDataManager;

public abstract class VitalActivity extends CoreActivity implements View.OnClickListener {

	/**
	 * Shared with subclasses and inner adapters. It may be null until a subclass assigns it or a
	 * menu item is chosen.
	 */
	protected Measurement[]	measurements;

	/**
	 * Registering for a context menu alone opens it only on a long press, so the click listener
	 * also opens it on a plain tap.
	 */
	protected void registerOverflow() {
		final Button buttonOverflow = (Button) findViewById(R.id.title_button_overflow);
		registerForContextMenu(buttonOverflow);
		buttonOverflow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				buttonOverflow.showContextMenu();
			}
		});
	}

	protected abstract int getModuleUserId();

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.select_action));
		getMenuInflater().inflate(R.menu.measurement, menu);
	}

	/**
	 * Picks the target screen from the item title's suffix, then strips a space plus that suffix
	 * to get the measurement title. For example, "X " followed by the reminder string yields "X"
	 * and the reminder screen. An item ending in neither the reminder nor the overall string goes
	 * to the threshold screen. If no measurement matches, nothing starts, but the item is still
	 * reported as handled.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final String menuString = item.getTitle().toString();

		String t = null;

		Class<?> classActivity;
		if (menuString.endsWith(getString(R.string.reminder))) {
			t = menuString.replace(' ' + getString(R.string.reminder), "");
			classActivity = MeasurementReminderActivity.class;
		} else if (menuString.endsWith(getString(R.string.overall))) {
			t = menuString.replace(' ' + getString(R.string.overall), "");
			classActivity = MeasurementOverallThresholdActivity.class;
		} else {
			t = menuString.replace(' ' + getString(R.string.threshold), "");
			classActivity = MeasurementThresholdActivity.class;
		}

		final Measurement measurement = getMeasurementForTitle(t);
		if (measurement != null) {
			final Intent iThreshold = new Intent(VitalActivity.this, classActivity);
			iThreshold.putExtra("com.lanvitia.cfl.USER_ID", getModuleUserId());
			ShareDataManager.pushData("com.lanvitia.cfl.MEASUREMENT", measurement);
			startActivity(iThreshold);
		}

		return true;
	}

	/**
	 * Returns the first measurement whose title equals t exactly, or null if none does.
	 */
	private Measurement getMeasurementForTitle(final String t) {
		if (measurements == null) {
			measurements = MeasurementManager.getMeasurementList();
		}

		for (final Measurement m : measurements) {
			if (m.getTitle().equals(t))
				return m;
		}

		return null;
	}

	/**
	 * Receives taps from MobileVitalListAdapter rows. It does nothing here, so a subclass must
	 * override it to act on them.
	 */
	@Override
	public void onClick(final View view) {
	}

	protected class MobileVitalListAdapter extends AbsBaseAdapter {

		private final LayoutInflater	layoutInflater	= LayoutInflater.from(VitalActivity.this);

		public MobileVitalListAdapter() {
		}

		@Override
		public int getCount() {
			return measurements.length;
		}

		@Override
		public View getView(final int position, final View itemView, final ViewGroup parent) {
			final Measurement measurement = measurements[position];

			View cView = itemView;
			if (cView == null) {
				cView = layoutInflater.inflate(R.layout.list_item_caree_vital, null);
			}

			final ImageView imageIcon = (ImageView) cView.findViewById(R.id.image_icon);
			final TextView textLabel = (TextView) cView.findViewById(R.id.text_label);
			final TextView textValue = (TextView) cView.findViewById(R.id.text_value);
			final TextView textDate = (TextView) cView.findViewById(R.id.text_date);

			final View viewLastReading = cView.findViewById(R.id.view_last_reading);

			if (CFLApp.isMobile()) {
				textLabel.setText(measurement.getAbbrTitle());
			} else {
				textLabel.setText(measurement.getTitle());
			}
			textValue.setText(measurement.getLastValue());
			if (measurement instanceof PainMeasurement) {
				textValue.setTextSize(14);
			}

			textDate.setText(measurement.getLastDate());
			imageIcon.setImageResource(measurement.getIconId());

			viewLastReading.setBackgroundResource(Measurement.getLevelDrawableId(measurement.getLevel()));
			viewLastReading.setTag(position);
			viewLastReading.setOnClickListener(VitalActivity.this);

			return cView;
		}
	}
}
