/*
 * Edits one spraying application log in a full-screen dialog. It loads the presenter's existing
 * log, if any, into input fields, chemical cards and purpose chips. On save it checks the
 * certificate number, writes every field back into that log (or a new one) and hands it to the
 * presenter. Purposes are kept in preferences as one string joined by "||" and shown as
 * alphabetically sorted chips; adding or long-pressing a chip rewrites that stored list at once.
 * Chemicals sit in one list that is shown by the recycler adapter and changed through a nested
 * add-chemical dialog that reports back through the same listener. The presenter must be set
 * before the fragment's activity is created.
 */
package com.pelvirel.spraying.screens.workorderv2.applicationlog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvirel.R;
import com.pelvirel.greendao.ApplicationLog;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.spraying.models.ApplicatorInfo;
import com.pelvirel.spraying.models.ChemicalInfo;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.pelvirel.widgets.Chip;
import com.pelvirel.widgets.CustomInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class ApplicationLogDialogFragment extends DialogFragment {

    /**
     * Root of the inflated layout, kept so the soft keyboard can be hidden from it when the dialog
     * closes.
     */
    private View view;
    /**
     * These working values are filled only by onSaveClicked, just before they are copied into the
     * log.
     */
    private String applicatorCertificateNo;
    private String selectedPurpose;
    /**
     * Stays null for a new log until initChemicalsView creates an empty list; for an existing log
     * it is replaced by the chemicals parsed from JSON.
     */
    private List<ChemicalInfo> mChemicalInfoList;
    private String temperature;
    /**
     * Read with getIntOrDefault, so unlike the other readings it is stored as a whole number.
     */
    private int humidity;
    private String windDirection;
    private String windSpeed;
    private String skyCondition;
    private String comment;

    @BindView(R.id.txtInputApplicatorCertificateNo)
    CustomInputLayout mTxtInputApplicatorCertificateNo;
    @BindView(R.id.rvChemicals)
    RecyclerView mRvChemicals;
    @BindView(R.id.txtInputTemperature)
    CustomInputLayout mTxtInputTemperature;
    @BindView(R.id.txtInputHumidity)
    CustomInputLayout mTxtInputHumidity;
    @BindView(R.id.txtInputWindDirection)
    CustomInputLayout mTxtInputWindDirection;
    @BindView(R.id.txtInputWindSpeed)
    CustomInputLayout mTxtInputWindSpeed;
    @BindView(R.id.txtSkyCondition)
    CustomInputLayout mTxtSkyCondition;
    @BindView(R.id.txtInputComment)
    CustomInputLayout mTxtInputComment;
    @BindView(R.id.fbLayoutPurpose)
    FlexboxLayout mSelectedPurposeFlexboxLayout;
    @BindView(R.id.txtPurpose)
    EditText mTxtPurpose;
    @BindView(R.id.btnAddPurpose)
    Button mBtnAddPurpose;
    @BindView(R.id.menuDelete)
    View menuDelete;
    @BindView(R.id.btnShowApplicatorsList)
    ImageButton mBtnShowApplicators;
    private ChemicalsRecyclerAdapter mChemicalsAdapter;

    /**
     * Must run after initData so that an existing log's parsed chemicals, rather than a fresh
     * list, are handed to the adapter; a one-row horizontal grid makes the cards scroll sideways.
     */
    private void initChemicalsView() {
        mRvChemicals.setHasFixedSize(true);
        mRvChemicals.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));

        if (mChemicalInfoList == null)
            mChemicalInfoList = new ArrayList<>();
        mChemicalsAdapter = new ChemicalsRecyclerAdapter(getContext(), mChemicalInfoList);
        // The nested add-chemical dialog gets this same listener, so card edits, card deletes and
        // dialog saves all change one list.
        mChemicalsAdapter.setOnChemicalInfoListener(onChemicalListener);
        mRvChemicals.setAdapter(mChemicalsAdapter);
    }

    private ApplicationLogPresenter presenter;
    private ApplicationLog applicationLog;

    /**
     * Purposes stored on the existing log, read by initSelectedPurposeChipViews to preselect
     * chips, so initData must run first; it stays null for a new log.
     */
    String[] selectedPurposes;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read here because every purpose chip created later uses this margin.
        chipMargin = (int) getContext().getResources().getDimension(R.dimen.padding_small);
        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = View.inflate(getContext(), R.layout.dialog_application_record, null);
        // Fills the annotated view fields and click handlers from the inflated layout; everything
        // in onActivityCreated depends on this.
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored by the system, the dialog has no presenter, which only its host hands in when
        // it shows the dialog; it closes, and the host's button opens it again.
        if (presenter == null) {
            dismiss();
            return;
        }
        // The order matters: initData sets selectedPurposes and mChemicalInfoList before the chip
        // and chemical views read them.
        getDialog().getWindow().setWindowAnimations(R.style.SlideUpDialogAnimation);
        initViews();
        initData();
        initSelectedPurposeChipViews();
        initTxtPurpose();
        initApplicators();
        mBtnAddPurpose.setOnClickListener(view -> onAddPurpose());
        initChemicalsView();
    }

    private ApplicatorsAdapter applicatorsAdapter;

    /**
     * The button is made visible only when stored applicators exist. The adapter's remove callback
     * drops the entry from this same list, rewrites preferences, and hides the button and popup
     * once the list is empty.
     */
    private void initApplicators() {
        List<ApplicatorInfo> applicators = presenter.getApplicators();
        if (applicators.size() > 0) {
            mBtnShowApplicators.setVisibility(View.VISIBLE);
            applicatorsAdapter = new ApplicatorsAdapter(getContext(), 0, applicators);
            applicatorsAdapter.setApplicatorListener(applicator -> {
                applicators.remove(applicator);
                applicatorsAdapter.notifyDataSetChanged();
                presenter.updateApplicatorsInPreferences(applicators);
                if (applicators.size() == 0) {
                    mBtnShowApplicators.setVisibility(View.GONE);
                    mApplicatorsListPopup.dismiss();
                }
            });
        }
    }

    private PopupWindow mApplicatorsListPopup;

    @OnClick(R.id.btnShowApplicatorsList)
    public void onShowApplicatorsClicked(View view) {
        // Shows a toast instead of the popup when there is no presenter or no stored applicator.
        if (presenter == null || presenter.getApplicators().size() == 0)
            Toast.makeText(getContext(), R.string.no_applicator_record_found, Toast.LENGTH_SHORT).show();
        else
            showApplicatorsList(view);
    }

    /**
     * Builds the popup once and reuses it; later calls only show it again under the anchor.
     */
    private void showApplicatorsList(View view) {
        if (mApplicatorsListPopup == null) {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.listview_applicator_popup, null);

            ListView listView = layout.findViewById(R.id.listView);
            listView.setAdapter(applicatorsAdapter);

            mApplicatorsListPopup = new PopupWindow(
                    layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mApplicatorsListPopup.setTouchable(true);
            mApplicatorsListPopup.setFocusable(true);
            // Being focusable and outside-touchable lets a tap outside the popup close it.
            mApplicatorsListPopup.setOutsideTouchable(true);
            mApplicatorsListPopup.setElevation(8.0f);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Picking a row copies only the applicator's certificate number into the
                    // field.
                    ApplicatorInfo applicatorInfo = (ApplicatorInfo) applicatorsAdapter.getItem(position);
                    mTxtInputApplicatorCertificateNo.setText(applicatorInfo.certificateNum);
                    mApplicatorsListPopup.dismiss();
                }
            });
        }

        mApplicatorsListPopup.showAsDropDown(view);
    }

    /**
     * Blank text does nothing. A new purpose goes into mPurposeList in sorted order, and its chip
     * goes into the flexbox at the same index, so child i always matches list entry i. That match
     * is what lets an existing purpose's chip be found by its list index. For example, with
     * [Fungus, Weeds], adding Insects returns index 1 and the chip is inserted as child 1. In
     * every case the chip ends selected and the text box is cleared.
     */
    private void onAddPurpose() {
        final String purpose = mTxtPurpose.getText().toString().trim();
        if (purpose.length() > 0) {
            Chip chip = null;
            if (!mPurposeList.contains(purpose)) {
                int index = addPurposeToList(purpose);
                chip = createPurposeChipView(purpose, true);
                // When the index equals the child count, the purpose sorts last and the chip is
                // appended.
                if (index < mSelectedPurposeFlexboxLayout.getChildCount())
                    mSelectedPurposeFlexboxLayout.addView(chip, index);
                else
                    mSelectedPurposeFlexboxLayout.addView(chip);
                // Stored in preferences at once, even if the log is never saved.
                presenter.updatePurposeInPreferences(mPurposeList);
            } else {
                chip = (Chip) mSelectedPurposeFlexboxLayout.getChildAt(mPurposeList.indexOf(purpose));
            }
            mTxtPurpose.setText("");

            chip.setSelected(true);
        }
    }

    /**
     * String.compareTo is case-sensitive, so "Weeds" sorts before "aphids".
     */
    private Comparator<String> sortByAlphabet = (chemical1, chemical2) -> chemical1.compareTo(chemical2);

    @Px
    int chipMargin;
    private List<String> mPurposeList;

    private void initTxtPurpose() {
        mTxtPurpose.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The Add button is enabled only while the trimmed text is non-empty.
                mBtnAddPurpose.setEnabled(editable.toString().trim().length() > 0);
            }
        });
    }

    /**
     * The stored string is split on a literal "||"; Pattern.quote is needed because | is a regex
     * operator. The empty check matters because splitting "" would give one empty purpose.
     */
    private void initSelectedPurposeChipViews() {
        mPurposeList = new ArrayList<>();
        final String target = SharedPreferencesUtility.getPurpose();
        Log.e("target", target + "");
        if (target.length() > 0) {
            final List<String> list = Arrays.asList(target.split(Pattern.quote("||")));
            mPurposeList.addAll(list);
        }
        Collections.sort(mPurposeList, sortByAlphabet);
        for (String purpose : mPurposeList) {
            Chip chip = createPurposeChipView(purpose, false);
            mSelectedPurposeFlexboxLayout.addView(chip);
            // Preselects chips whose text appears among the log's stored purposes.
            if (selectedPurposes != null && Arrays.asList(selectedPurposes).contains(purpose)) {
                chip.setSelected(true);
            }
        }
    }


    /**
     * A long press removes the purpose from the list and the layout and persists the shorter list,
     * which keeps the two in step.
     */
    private Chip createPurposeChipView(String purpose, boolean isSelected) {
        Chip chip = new Chip(getContext());
        chip.setSelectable(true);
        chip.setChipText(purpose);
        final FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, chipMargin, chipMargin, 0);
        chip.setLayoutParams(layoutParams);
        chip.setOnLongClickListener(view -> {
            // Trimming matches the list entries, since added purposes are trimmed before they are
            // stored.
            mPurposeList.remove(((Chip) view).getChipText().trim());
            mSelectedPurposeFlexboxLayout.removeView(view);
            presenter.updatePurposeInPreferences(mPurposeList);
            return true;
        });
        chip.setSelected(isSelected);
        return chip;
    }

    /**
     * Returns the new entry's position after sorting; indexOf finds it because onAddPurpose lets
     * no duplicate in.
     */
    private int addPurposeToList(String purpose) {
        mPurposeList.add(purpose);
        Collections.sort(mPurposeList, sortByAlphabet);
        Log.e("sorted", mPurposeList.toString());
        return mPurposeList.indexOf(purpose);
    }

    @OnClick(R.id.btnAddChemical)
    public void onAddChemicalClicked() {
        addEditChemicalInfo(null);
    }

    /**
     * A null info opens the dialog to add a chemical; otherwise it opens on the given list entry.
     */
    private void addEditChemicalInfo(ChemicalInfo info) {
        AddChemicalDialogFragment dialogFragment = new AddChemicalDialogFragment();
        dialogFragment.setChemicalInfo(info);
        dialogFragment.setPresenter(presenter);
        dialogFragment.setSaveChemicalListener(onChemicalListener);
        dialogFragment.show(getFragmentManager(), "addChemical");
    }

    private void initViews() {
        mTxtInputApplicatorCertificateNo.enableErrorWithWatcher();
    }

    /**
     * Runs only when the presenter holds a log; null values become empty text and humidity is
     * shown as a string. The delete button appears only for an existing log.
     */
    private void initData() {
        if (presenter != null) {
            applicationLog = presenter.getApplicationLog();
            if (applicationLog != null) {
                mTxtInputApplicatorCertificateNo.setText(applicationLog.getLicenseNumber());
                mTxtInputTemperature.setText(applicationLog.getTemperature() != null ? applicationLog.getTemperature() : "");
                mTxtInputHumidity.setText(applicationLog.getHumidity() != null ? applicationLog.getHumidity() + "" : "");
                mTxtInputWindDirection.setText(applicationLog.getWindDirection() != null ? applicationLog.getWindDirection() : "");
                mTxtInputWindSpeed.setText(applicationLog.getWindSpeed() != null ? applicationLog.getWindSpeed() : "");
                mTxtSkyCondition.setText(applicationLog.getSkyCondition() != null ? applicationLog.getSkyCondition() : "");
                mTxtInputComment.setText(applicationLog.getNotes() != null ? applicationLog.getNotes() : "");
                // A null purpose string gives an empty array, so no chip is preselected.
                selectedPurposes = applicationLog.getPurpose() != null ? applicationLog.getPurpose().split(Pattern.quote("||")) : new String[0];
                mChemicalInfoList = applicationLog.getChemicalsJson() != null ? (List<ChemicalInfo>) new CustomGsonParser().parseJsonList(applicationLog.getChemicalsJson(), new TypeToken<List<ChemicalInfo>>() {
                }.getType()) : new ArrayList<ChemicalInfo>();
                menuDelete.setVisibility(View.VISIBLE);
                // Delete clears the presenter's log and notifies the target just as a save does.
                menuDelete.setOnClickListener(view -> {
                    presenter.setApplicationLog(null);
                    dismissWithResult();
                });
            }
        }
    }

    private AddChemicalDialogFragment.OnChemicalInfoListener onChemicalListener = new AddChemicalDialogFragment.OnChemicalInfoListener() {
        @Override
        public void saveChemical(ChemicalInfo chemicalInfo) {
            // An id of 0 marks a new chemical; it gets a time-based id and goes to the front of
            // the list. A nonzero id means the entry is already in the list, so only the adapter
            // is refreshed.
            if (chemicalInfo.id == 0) {
                chemicalInfo.id = SystemClock.currentThreadTimeMillis();
                mChemicalInfoList.add(0, chemicalInfo);
            }
            mChemicalsAdapter.setData(mChemicalInfoList);
        }

        @Override
        public void onEditClicked(int position) {
            addEditChemicalInfo(mChemicalInfoList.get(position));
        }

        @Override
        public void onDeleteClicked(int position) {
            // The position is an index into this same list, which backs the adapter.
            mChemicalInfoList.remove(position);
            mChemicalsAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Only an empty certificate number blocks the save; every other field is read either way and
     * stored as it is.
     */
    @OnClick(R.id.menuSave)
    public void onSaveClicked() {
        boolean isSaveAllowed = true;
        applicatorCertificateNo = mTxtInputApplicatorCertificateNo.getValue();
        if (applicatorCertificateNo.length() == 0) {
            mTxtInputApplicatorCertificateNo.setError(getString(R.string.enter_applicator_certificate_number));
            isSaveAllowed = false;
        }

        selectedPurpose = "";
        // Selected chips are joined with "||": Fungus and Weeds give "Fungus||Weeds||", then the
        // last two characters are cut to give "Fungus||Weeds". If none is selected, the purpose is
        // "".
        for (int i = 0; i < mSelectedPurposeFlexboxLayout.getChildCount(); i++) {
            final View childAt = mSelectedPurposeFlexboxLayout.getChildAt(i);
            if (childAt instanceof Chip && ((Chip) childAt).isChipSelected()) {
                selectedPurpose += ((Chip) mSelectedPurposeFlexboxLayout.getChildAt(i)).getChipText() + "||";
            }
        }

        if (selectedPurpose.length() > 0)
            selectedPurpose = selectedPurpose.substring(0, selectedPurpose.length() - 2);

        temperature = mTxtInputTemperature.getValue();
        humidity = mTxtInputHumidity.getIntOrDefault();
        windDirection = mTxtInputWindDirection.getValue();
        windSpeed = mTxtInputWindSpeed.getValue();
        skyCondition = mTxtSkyCondition.getValue();
        comment = mTxtInputComment.getValue();

        if (isSaveAllowed) {
            if (applicationLog == null) applicationLog = new ApplicationLog();

            applicationLog.setLicenseNumber(applicatorCertificateNo);
            applicationLog.setPurpose(selectedPurpose);
            // Chemicals are stored as JSON, which initData parses back for the next edit.
            applicationLog.setChemicalsJson(new Gson().toJson(mChemicalInfoList));
            applicationLog.setTemperature(temperature);
            applicationLog.setHumidity(humidity);
            applicationLog.setWindDirection(windDirection);
            applicationLog.setWindSpeed(windSpeed);
            applicationLog.setNotes(comment);
            applicationLog.setSkyCondition(skyCondition);
            applicationLog.setModified(true);

            presenter.setApplicationLog(applicationLog);
            // update applicators list
            applicatorName = UserServiceFactory.getInstance().getCurrentUserFullname();
            // Records the current user with this certificate number in the stored applicators.
            presenter.updateApplicatorsInPreferences(new ApplicatorInfo(applicatorName, applicatorCertificateNo));
            dismissWithResult();
        }
    }

    private String applicatorName;

    /**
     * The target fragment gets request code 1 and RESULT_OK with no data; then the keyboard is
     * hidden and the dialog closed.
     */
    private void dismissWithResult() {
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(1, Activity.RESULT_OK, null);
        AppUtils.hideSoftKeyboard(view);
        dismiss();
    }

    @OnClick(R.id.imgActionClose)
    public void onCloseClicked() {
        AppUtils.hideSoftKeyboard(view);
        dismiss();
    }

    /**
     * Must be called before the dialog is shown; otherwise onActivityCreated dismisses it.
     */
    public void setPresenter(ApplicationLogPresenter presenter) {
        this.presenter = presenter;
    }
}
