/*
 * Renders each Kit as a one-text row that shows its SSID. For a dealer, a kit whose access type is
 * 1 or 2 also gets its controller serial number on a second line, in the secondary text colour and
 * at reduced size. Rows are recycled, and a ViewHolder kept in the row's tag avoids repeated view
 * lookups.
 */
package com.pelvirel.autosteer.screens.setup.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.setup.AddWifiDialogFragment;
import com.pelvirel.greendao.Kit;

import java.util.List;

public class KitWifiAdapter extends ArrayAdapter<Kit> {
  private final Context mContext;
  private List<Kit> mKitsList;
  private AddWifiDialogFragment.AddWifiListener mListener;

  private boolean mIsDealer;

  public KitWifiAdapter(Context context, List<Kit> kitList, boolean isDealer) {
    // The resource id 0 is never used for inflation, because getView inflates item_wifi_setup
    // itself; the list is kept by ArrayAdapter and read back through getItem.
    super(context, 0, kitList);
    this.mContext = context;
    this.mIsDealer = isDealer;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    ViewHolder holder;

    // A null convertView means there is no recycled row. The new row is inflated without attaching
    // it, so the ListView can add it itself.
    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater) mContext
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.item_wifi_setup, parent, false);
      holder = new ViewHolder();
      holder.wifiName = (TextView) rowView.findViewById(R.id.text_new_wifi);
      rowView.setTag(holder);
    } else
      holder = (ViewHolder) rowView.getTag();


    Kit kitFound = getItem(position);

    SpannableStringBuilder builder = new SpannableStringBuilder(kitFound.getSsid());

    // The null check comes first because comparing a null Integer with an int unboxes it and
    // throws. For example, a dealer with access type 2 gets the SSID, a newline, then the styled
    // serial; access type 3 or a non-dealer gets the SSID alone.
    if(kitFound.getAccessType() != null && ((kitFound.getAccessType() == 1) || (kitFound.getAccessType() == 2) ) && mIsDealer) {
      String serial = kitFound.getControllerSerialNumber();
      Spannable spanTxt = new SpannableString(serial);
      // Both spans cover the whole serial, from 0 to its length, and are exclusive at both ends so
      // neither one stretches over text inserted at their edges.
      spanTxt.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.textColorSecondary)),0, serial.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Show the serial number at 70% of the normal text size.
      spanTxt.setSpan(new RelativeSizeSpan(0.7f), 0, serial.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.append("\n");
      builder.append(spanTxt);
    }
    // The text is set on every bind because a recycled row still shows the previous item's label.
    holder.wifiName.setText(builder);

    return rowView;
  }

  static class ViewHolder {
    public TextView wifiName;
  }
}
