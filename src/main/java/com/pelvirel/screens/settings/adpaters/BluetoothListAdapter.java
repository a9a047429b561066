/*
 * Reads the caller's device list directly in getCount, getItem and getView, so rows reflect the
 * list as it stands at each redraw. Row views are recycled with their ViewHolder in the tag, and
 * every draw gives the row a new click listener bound to that row's device.
 */
package com.pelvirel.screens.settings.adpaters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.utilities.AppUtils;

import java.util.List;

/**
 * Lists the Bluetooth devices found by a scan (name, or address when it has none, and address);
 * a tap on a row hands its device to the listener. The list is the caller's: it changes it and
 * calls notifyDataSetChanged.
 */
public class BluetoothListAdapter extends BaseAdapter {

    /**
     * Told which device the user picked from the list.
     */
    public interface OnBluetoothDeviceSelectedListener {
        void onBluetoothDeviceSelected(BluetoothDevice bluetoothDevice);
    }

    private final LayoutInflater mInflater;
    /**
     * Kept as the same object the caller passed, with no copy taken.
     */
    private final List<BluetoothDevice> mBluetoothDevices;
    private final OnBluetoothDeviceSelectedListener mListener;

    public BluetoothListAdapter(Context context, List<BluetoothDevice> bluetoothDevices, OnBluetoothDeviceSelectedListener listener) {
        mInflater = LayoutInflater.from(context);
        mBluetoothDevices = bluetoothDevices;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mBluetoothDevices.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        // position must be below getCount; List.get throws otherwise.
        return mBluetoothDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id stops naming the same device once the list is reordered or
        // shrinks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bluetooth_device_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BluetoothDevice device = getItem(position);
        holder.mTxtDeviceName.setText(AppUtils.getBluetoothDeviceName(device));
        holder.mTxtDeviceAddress.setText(device.getAddress());
        // Replaced on every draw because a recycled row would otherwise report the device it
        // showed before; the final device is what this listener captures.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is accepted; taps then do nothing.
                if (mListener != null) {
                    mListener.onBluetoothDeviceSelected(device);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        final TextView mTxtDeviceName;
        final TextView mTxtDeviceAddress;

        ViewHolder(View itemView) {
            // Looked up once per inflated row, then reused for every device the row later shows.
            mTxtDeviceName = (TextView) itemView.findViewById(R.id.txtBluetoothDeviceName);
            mTxtDeviceAddress = (TextView) itemView.findViewById(R.id.txtBluetoothDeviceAddress);
        }
    }
}
