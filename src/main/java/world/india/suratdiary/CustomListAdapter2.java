/*
 * Feeds a list view from two Bank lists owned by the caller: shown, which every count, item and
 * row reads, and all, from which filter refills shown in place. A row view is inflated from
 * list_row2 only when no recycled one is passed, then gets p2, p3 and p4 of its entry.
 */
package world.india.suratdiary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomListAdapter2 extends BaseAdapter {
	private final Activity activity;
	private final List<Bank> shown, all;

	public CustomListAdapter2(Activity activity, List<Bank> shown, List<Bank> all) {
		this.activity = activity;
		this.shown = shown;
		this.all = all;
	}

	public int getCount() { return shown.size(); }

	public Object getItem(int position) { return shown.get(position); }

	public long getItemId(int position) { return position; }

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.list_row2, parent, false);
		Bank b = shown.get(position);
		((TextView) convertView.findViewById(R.id.p2)).setText(b.getp2());
		((TextView) convertView.findViewById(R.id.p3)).setText(b.getp3());
		((TextView) convertView.findViewById(R.id.p4)).setText(b.getp4());
		return convertView;
	}

	// shows the entries whose name holds the text, case ignored
	public void filter(String text) {
		// Lowering both sides lets "mEHTA" match "Mehta Clinic"; an empty text is contained in
		// every name, so it brings back all entries.
		text = text.toLowerCase();
		shown.clear();
		for (Bank b : all)
			if (b.getp2().toLowerCase().contains(text)) shown.add(b);
	}
}
