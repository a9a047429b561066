/*
 * A dialog for renaming a boundary and, when the feature is enabled, changing its type. A caller
 * creates it with newInstance and must call initBoundaryData before the dialog's view is set up.
 * onActivityCreated reads that data to prefill the name and the type spinner. An empty name
 * disables Save. Save runs the update on the IO scheduler, shows a toast, dismisses the dialog and
 * notifies the listener.
 */
package com.pelvirel.screens.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.BoundaryType;
import com.pelvirel.greendao.Site;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.tasks.UpdateBoundaryTask;
import com.pelvirel.utilities.AppUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditBoundaryDialogFragment extends DialogFragment {

    @BindView(R.id.txtInputBoundaryName)
    TextInputLayout mTxtInputBoundaryName;

    @BindView(R.id.btnSave)
    Button mBtnSave;

    @BindView(R.id.lblBoundaryType)
    TextView mLblBoundaryType;

    @BindView(R.id.spinnerBoundaryType)
    Spinner mSpinnerBoundaryType;

    /**
     * loadBoundaryType calls mBoundary.getBoundaryType() without a null check, so a boundary must
     * be supplied whenever a non-empty type list is.
     */
    Boundary mBoundary;
    Site mSite;
    List<BoundaryType> mBoundaryTypes;
    private OnEditDialogDismissListener onDialogDismissListener;
    UpdateBoundaryTask updateBoundaryTask;

    public static EditBoundaryDialogFragment newInstance() {
        return new EditBoundaryDialogFragment();
    }

    public EditBoundaryDialogFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The update task is built once per fragment, using the boundary service singleton.
        updateBoundaryTask = new UpdateBoundaryTask(BoundaryServiceFactory.getInstance());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_boundary, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tapping outside does not close the dialog; Cancel and Save dismiss it.
        getDialog().setCanceledOnTouchOutside(false);

        // The watcher is attached before loadData sets the text. Prefilling the name therefore
        // fires afterTextChanged and sets Save's enabled state from that name.
        mTxtInputBoundaryName.getEditText().addTextChangedListener(onBoundaryNameTextChanged);

        loadData();
    }

    private void loadData(){
        if(mBoundary!=null){
            mTxtInputBoundaryName.getEditText().setText(mBoundary.getName());
        }

        loadBoundaryType();
    }

    private void loadBoundaryType(){
        // The label and spinner are shown only when the feature flag is on and a type list was
        // given. With an empty list they are shown, but no adapter is set.
        if(AppUtils.enableBoundaryTypeSelectionFeature() && mBoundaryTypes!=null) {
            mLblBoundaryType.setVisibility(View.VISIBLE);
            mSpinnerBoundaryType.setVisibility(View.VISIBLE);

            if (mBoundaryTypes.size() > 0) {
                BoundaryType noneItem = new BoundaryType();
                noneItem.setDescription(getString(R.string.none));
                // Inserting the "none" item at index 0 changes the caller's list. It keeps spinner
                // positions equal to list indexes, which getBoundaryType relies on.
                mBoundaryTypes.add(0, noneItem);

                String[] boundaryTypeArrays = new String[mBoundaryTypes.size()];

                // The default of 0 selects "none". For types A (id 5) and B (id 7) and a boundary
                // of type 7, the list becomes [none, A, B] and selectIdx ends at 2.
                int selectIdx = 0;
                for (int idx = 0; idx < boundaryTypeArrays.length; idx++) {
                    boundaryTypeArrays[idx] = mBoundaryTypes.get(idx).getDescription();

                    if(mBoundary.getBoundaryType()!=null && mBoundary.getBoundaryType().getId() == mBoundaryTypes.get(idx).getId())
                        selectIdx = idx;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, boundaryTypeArrays);
                adapter.setDropDownViewResource(R.layout.spinner_item_small);

                mSpinnerBoundaryType.setAdapter(adapter);
                mSpinnerBoundaryType.setSelection(selectIdx);
            }
        }
    }

    @OnClick(R.id.btnCancel)
    public void onCancelClickedListener(){
        dismiss();
    }

    @OnClick(R.id.btnSave)
    public void onSaveClicked(){
        // toCompletable discards the emitted value. The toast, dismiss and listener call run right
        // after subscribing, without waiting for the update to finish.
        updateBoundaryTask.updateBoundary(mBoundary, mSite, getBoundaryName(), getBoundaryType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toCompletable()
                .subscribe();
        Toast.makeText(getContext(), "Boundary updated successfully", Toast.LENGTH_SHORT).show();
        dismiss();

        // The listener receives the same boundary object that was passed to initBoundaryData.
        if(onDialogDismissListener!=null)
            onDialogDismissListener.onDialogDismissed(mBoundary);
    }

    public interface OnEditDialogDismissListener{
        void onDialogDismissed(Boundary boundary);
    }

    private TextWatcher onBoundaryNameTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trimming means a whitespace-only name also disables Save; getBoundaryName trims the
            // same way before saving.
            mBtnSave.setEnabled(editable.toString().trim().length()>0);
        }
    };

    private String getBoundaryName(){
        return mTxtInputBoundaryName.getEditText().getText().toString().trim();
    }

    /**
     * Returns the cloud id of the selected type, so spinner position 2 gives
     * mBoundaryTypes.get(2).getCloudId(). It returns 0 when no list was given or the position is
     * out of range.
     */
    private long getBoundaryType(){
        if(mBoundaryTypes!=null){
            // The spinner has no selection when no types were loaded into it
            int position = mSpinnerBoundaryType.getSelectedItemPosition();
            if(position >= 0 && position < mBoundaryTypes.size())
                return mBoundaryTypes.get(position).getCloudId();
        }
        return 0;
    }

    /**
     * Must be called before onActivityCreated runs; the listener may be null.
     */
    public void initBoundaryData(Boundary boundary, Site site, List<BoundaryType> boundaryTypes, OnEditDialogDismissListener listener){
        this.mBoundary = boundary;
        this.mSite = site;
        this.mBoundaryTypes = boundaryTypes;
        this.onDialogDismissListener = listener;
    }
}
