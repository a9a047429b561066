/*
 * Looks up kit details on the server from a typed serial number, stores them locally and reports
 * the outcome to the target fragment. Typing enables the get-info button only for text that is not
 * blank. A click shows a progress dialog and starts an asynchronous KitService request. Its
 * callback updates or creates the local Kit, then calls the target fragment's onActivityResult
 * with a result code and the serial, so a target fragment is expected to be set.
 */
package com.pelvirel.autosteer.screens.setup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvirel.R;
import com.pelvirel.data.api.models.ApiKit;
import com.pelvirel.data.api.models.ApiMessage;
import com.pelvirel.greendao.Kit;
import com.pelvirel.services.KitService;
import com.pelvirel.services.KitServiceFactory;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetKitInfoBySerialDialogFragment extends DialogFragment {
    KitService mKitService;
    View mBtnGetInfo;
    EditText mTxtVehicleSerialNumber;
    TextView mTxtError;

    private String mSerialNumber;
    ProgressDialog mProgressDialog;

    public static GetKitInfoBySerialDialogFragment newInstance() {
        return new GetKitInfoBySerialDialogFragment();
    }

    private static final String TAG = "GetKitInfoBySerial";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is fetched in onCreate so that it exists before any click can reach it.
        mKitService = KitServiceFactory.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_get_kit_info_dialog, container, false);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        mTxtVehicleSerialNumber = (EditText) view.findViewById(R.id.txt_vehicle_serial_number);
        mBtnGetInfo = view.findViewById(R.id.btnGetInfo);
        View btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        mTxtError = (TextView) view.findViewById(R.id.txtError);
        // This runs before DialogFragment sets the inflated view as the dialog content, which
        // requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mBtnGetInfo.setOnClickListener(OnGetInfoBtnClicked);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The watcher field is already initialised here, because field initialisers run before any
        // lifecycle call.
        mTxtVehicleSerialNumber.addTextChangedListener(OnVehicleSerialTextChangedListener);
    }

    TextWatcher OnVehicleSerialTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Whitespace counts as empty: "  " trims to length 0 and disables the button.
            mBtnGetInfo.setEnabled(editable.toString().trim().length() > 0);
        }
    };

    private View.OnClickListener OnGetInfoBtnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Stored in a field so the callback uses the same trimmed value for the local lookup
            // and the SERIAL extra.
            mSerialNumber = mTxtVehicleSerialNumber.getText().toString().trim();

            // Created lazily on the first click and reused for later ones.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getContext());
                mProgressDialog.setMessage(getString(R.string.loading));
            }
            mProgressDialog.show();
            // Clears any error from a previous attempt before the new request.
            mTxtError.setText("");
            mKitService.getKitInfoBySerialNumber(mSerialNumber, mGetKitInfoApiCallbackListener);
        }
    };

    private Callback<ApiKit> mGetKitInfoApiCallbackListener = new Callback<ApiKit>() {
        @Override
        public void onFailure(Call<ApiKit> call, Throwable t) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            // A transport failure only shows an error, and the target fragment gets no result.
            mTxtError.setText(R.string.error_in_retrieving_kit_info);
        }

        @Override
        public void onResponse(Call<ApiKit> call, Response<ApiKit> response) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            // When the fragment is no longer added, the activity, view and target are not touched,
            // and the dialog and result steps are skipped.
            if (isAdded()) {
                int result = Activity.RESULT_OK;
                if (response.isSuccessful()) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    // If a local kit has this serial, it is updated from the response and given
                    // access type 2. Otherwise a new kit is created from the response with access
                    // type 1.
                    Kit kit = mKitService.findKitBySerialNumber(mSerialNumber);
                    Log.e(TAG, "Kit found in server: " + mSerialNumber);
                    if (kit != null) {
                        mKitService.updateLocalKitByApiKit(response.body(), kit);
                        kit.setAccessType(2);
                        mKitService.updateKit(kit);
                    } else {
                        kit = mKitService.createLocalKitFromApiKit(response.body());
                        kit.setAccessType(1);
                        mKitService.addKit(kit);
                    }
                    // Dismisses before notifying the target, which still receives RESULT_OK below.
                    dismiss();
                } else {
                    result = Activity.RESULT_CANCELED;
                    try {
                        // A 401 keeps the dialog open and shows the server's message. The result
                        // is RESULT_CANCELED, and the target is still notified.
                        if(response.code() == 401){
                            Gson gson = new Gson();
                            // The error body is read as a string and parsed into an ApiMessage.
                            // string() can throw IOException, which the catch below handles.
                            ApiMessage message = gson.fromJson(response.errorBody().string(), ApiMessage.class);
                            mTxtError.setText(message.message);
                        } else{
                            Log.e(TAG, "Kit not found in server: " + mSerialNumber);
                            // Any other failing status closes the dialog with RESULT_FIRST_USER.
                            // For example, a 404 goes here, while only 401 yields RESULT_CANCELED.
                            result = Activity.RESULT_FIRST_USER;
                            dismiss();
                        }
                    } catch (IOException e) {
                        // If the 401 body cannot be read, the result stays RESULT_CANCELED and a
                        // generic error is shown.
                        mTxtError.setText(R.string.error_in_retrieving_kit_info);
                    }
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("SERIAL", mSerialNumber);
                // Runs for every response while the fragment is added, including after dismiss()
                // and the 401 case that keeps the dialog open.
                getTargetFragment().onActivityResult(getTargetRequestCode(), result, returnIntent);
            }
        }
    };
}
