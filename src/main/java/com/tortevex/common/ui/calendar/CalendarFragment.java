/*
 * Builds a plain list view in code and reads every workout record, newest first, into display
 * strings. A date row is inserted whenever the formatted day changes, so each day's records sit
 * under a single header. Each title comes from the string resource named in titleRes when that
 * name resolves, or otherwise from the stored title text.
 */
package com.tortevex.common.ui.calendar;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tortevex.common.R;
import com.tortevex.common.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The recorded workouts of workout_records, newest first, grouped under their dates.
 */
public class CalendarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(requireContext());
		ListView list = new ListView(getContext());
		TextView empty = new TextView(getContext());
		empty.setText(R.string.calendar_empty);
		empty.setPadding(48, 48, 48, 48);
		root.addView(list);
		root.addView(empty);
		// The empty text view is shown only while the adapter has no rows.
		list.setEmptyView(empty);
		List<String> rows = new ArrayList<>();
		String lastDate = null;
		// Try-with-resources closes the cursor even if formatting throws.
		try (Cursor c = DatabaseHelper.getInstance(getContext()).getReadableDatabase().query("workout_records",
				new String[]{"datetime", "titleRes", "title", "duration", "calories"},
				null, null, null, null, "datetime DESC")) {
			while (c.moveToNext()) {
				Date date = new Date(c.getLong(0));
				String day = DateFormat.getLongDateFormat(getContext()).format(date);
				// The rows arrive in descending time, so one day's records are adjacent and
				// comparing with the previous day alone is enough.
				if (!day.equals(lastDate)) {
					rows.add(day);
					lastDate = day;
				}
				String titleRes = c.getString(1);
				// getIdentifier returns 0 for an unknown name, which falls back to the title
				// column.
				int resId = TextUtils.isEmpty(titleRes) ? 0
						: getResources().getIdentifier(titleRes, "string", requireContext().getPackageName());
				String title = resId != 0 ? getString(resId) : c.getString(2);
				rows.add("    " + getString(R.string.calendar_record, title, c.getInt(3), c.getInt(4)));
			}
		}
		list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
		return root;
	}
}
