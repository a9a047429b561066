/*
 * Lists kits by controller serial number and reports a tapped kit to the AddWifiListener given at
 * construction. Each bind sets the row text and a fresh click listener for the current position.
 * Rows are recycled, with a ViewHolder in the tag.
 */
package com.pelvirel.autosteer.screens.setup.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.setup.AddWifiDialogFragment;
import com.pelvirel.greendao.Kit;

import java.util.List;

public class NewWifiAdapter extends ArrayAdapter<Kit> {
  private final Context mContext;
  private final List<Kit> mKits;
  private AddWifiDialogFragment.AddWifiListener mListener;

  public NewWifiAdapter(Context context, List<Kit> kits, AddWifiDialogFragment.AddWifiListener listener) {
    // The layout id passed to ArrayAdapter is the same one that getView inflates itself; kits is
    // both kept here and handed to the superclass.
    super(context, R.layout.item_wifi, kits);
    this.mKits = kits;
    this.mContext = context;
    this.mListener = listener;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    ViewHolder holder;

    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater) mContext
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.item_wifi, parent, false);
      holder = new ViewHolder();
      holder.wifiName = (TextView) rowView.findViewById(R.id.text_new_wifi);
      rowView.setTag(holder);
    }
    else {
      holder = (ViewHolder) rowView.getTag();
    }

    // The row is read from mKits by position, which is the same list the superclass counts, so
    // positions stay in step.
    String serialNumber = mKits.get(position).getControllerSerialNumber();
    holder.wifiName.setText("Serial Number: " + serialNumber);
    // A new listener is set on each bind so that a recycled row reports the kit at its current
    // position, not the one it was first created for.
    rowView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mListener.wifiSelected((mKits.get(position)));
      }
    });

    return rowView;
  }




  static class ViewHolder {
    public TextView wifiName;
  }
}
