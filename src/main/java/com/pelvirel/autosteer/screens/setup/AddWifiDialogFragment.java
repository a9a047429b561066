/*
 * Shows a dialog with no title that lists the networks supplied by an AddWifiListener, plus a
 * cancel button that dismisses it. mAddWifiListener must be assigned before the dialog is created.
 * onCreateDialog reads the available networks from it and passes it to the adapter, which handles
 * selection. onDetach clears the listener.
 */
package com.pelvirel.autosteer.screens.setup;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.setup.adapters.NewWifiAdapter;
import com.pelvirel.greendao.Kit;

import java.util.List;

public class AddWifiDialogFragment extends DialogFragment {

	protected ListView mWifiListView;


	public AddWifiListener mAddWifiListener;
	private NewWifiAdapter mListAdapter;

	public static AddWifiDialogFragment newInstance() {
		return new AddWifiDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		// requestFeature has to run before setContentView, or the window rejects it.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_wifi_selection);
		Button cancelButton = (Button) dialog.findViewById(R.id.button_wifi_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mWifiListView = (ListView) dialog.findViewById(R.id.list_wifi);
		mListAdapter = new NewWifiAdapter(getContext(), mAddWifiListener.getAvailableNetworks(), mAddWifiListener);
		mWifiListView.setAdapter(mListAdapter);
		TextView emptyListView = (TextView) dialog.findViewById(android.R.id.empty);
		// When the adapter has no items, the list is replaced by the android.R.id.empty text view.
		mWifiListView.setEmptyView(emptyListView);

		return dialog;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mAddWifiListener = null;
	}

	/**
	 * getAvailableNetworks is read once, when the dialog is built, so later changes do not refresh
	 * the list.
	 */
	public interface AddWifiListener{
		List<Kit> getAvailableNetworks();
		void wifiSelected(Kit kit);
	}
}
