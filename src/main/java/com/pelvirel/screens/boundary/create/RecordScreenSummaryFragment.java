/*
 * Shows the summary step after a boundary has been recorded: it draws the recorded outline on a
 * satellite map, lets the user choose which part of the vehicle or sprayer the outline should
 * follow, and collects a boundary name and an optional type. The host activity supplies the
 * selected configuration and the raw points through IRecordScreenSummaryListener and receives each
 * recomputed outline back, while name and type choices go to INewBoundaryListener. Setup runs in
 * onActivityCreated, which fetches the raw points before requesting the map, so onMapReady can
 * compute and draw the first outline. Each offset change recomputes mProcessedRecordedPoints from
 * the same original points, pushes them to the host and redraws.
 */
package com.pelvirel.screens.boundary.create;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.pelvirel.R;
import com.pelvirel.greendao.BoundaryType;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.helpers.BoundaryHelper;
import com.pelvirel.helpers.GeometryHelper;
import com.pelvirel.listeners.INewBoundaryListener;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.utilities.AppUtils;

import java.util.List;

public class RecordScreenSummaryFragment extends Fragment implements OnMapReadyCallback {

    private static final String TAG = "RecordScreenSummaryFrag";
    /**
     * Argument keys for the bundle built in newInstance and read back in onCreate.
     */
    private static final String RECORDED_WITH_LIMITED_GPS = "RecordedWithLimitedGps";
    private static final String SOURCE = "Source";
    private GoogleMap mMap;
    private IRecordScreenSummaryListener mIRecordScreenSummaryListener;
    private INewBoundaryListener mINewBoundaryListener;
    /**
     * Set only by enableSprayerConfigurationOptions; it selects the sprayer branch in offset
     * processing and turns the edge option into the custom-offset option.
     */
    private boolean hasSprayerConfiguration;
    private MapHelper mMapHelper;
    private boolean isRecordedWithLimitedGps;
    private String mBoundarySource;
    private BoundaryService mBoundaryService;
    private List<BoundaryType> mBoundaryTypeList;

    @BindView(R.id.layoutCustomOffset)
    View layoutCustomOffset;

    @BindView(R.id.radioOptionVehicleEdge)
    RadioButton mRadioOptionVehicleEdge;

    @BindView(R.id.radioOptionImplement)
    RadioButton mRadioOptionImplement;

    @BindView(R.id.radioOptionVehicleCenter)
    RadioButton mRadioOptionVehicleCenter;

    @BindView(R.id.txtCustomOffset)
    EditText txtCustomOffset;

    @BindView(R.id.btnApplyOffset)
    Button btnApplyOffset;

    @BindView(R.id.txtInputName)
    TextInputLayout mTxtInputName;

    @BindView(R.id.txtConfigurationDescription)
    TextView mTxtConfigurationDescription;

    @BindView(R.id.spinnerBoundaryType)
    Spinner mSpinnerBoundaryType;

    @BindView(R.id.txtWarningLimitedGps)
    TextView mTxtWarningLimitedGps;

    @BindView(R.id.lblBoundaryType)
    TextView lblBoundaryType;

    private OrganizationVehicleConfiguration mSelectedVehicleConfiguration;
    private SprayingConfiguration mSelectedSprayerConfiguration;
    /**
     * Raw points from the host, never reassigned after onActivityCreated, so each offset choice is
     * computed from the same input rather than from a previous result.
     */
    private List<LatLng> mOriginalRecordedPoints;
    /**
     * Latest offset result, shared by the map drawing and the host callback; null until the first
     * computation.
     */
    private List<LatLng> mProcessedRecordedPoints;


    public RecordScreenSummaryFragment() {
        // Required empty public constructor
    }

    /**
     * Contract the host activity implements: getSelectedConfiguration returns an
     * OrganizationVehicleConfiguration or a SprayingConfiguration, and updateRecordedPoints
     * receives each recomputed outline.
     */
    public interface IRecordScreenSummaryListener {
        Object getSelectedConfiguration();

        List<LatLng> getOriginalRecordedPoints();

        void updateRecordedPoints(List<LatLng> recordedPoints);
    }

    /**
     * Stores the flags in the arguments bundle so they come back when the system recreates the
     * fragment through the empty constructor.
     */
    public static RecordScreenSummaryFragment newInstance(boolean isRecordedWithLimitedGps, String source) {
        RecordScreenSummaryFragment fragment = new RecordScreenSummaryFragment();
        Bundle args = new Bundle();
        args.putBoolean(RECORDED_WITH_LIMITED_GPS, isRecordedWithLimitedGps);
        args.putString(SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapHelper = new MapHelper(0, 0);
        mBoundaryService = BoundaryServiceFactory.getInstance();

        // Both listeners come from the hosting context; if it implements neither interface the
        // fields stay null and the guarded steps below are skipped.
        if (getContext() instanceof INewBoundaryListener) {
            mINewBoundaryListener = (INewBoundaryListener) getContext();
        }
        if (getContext() instanceof IRecordScreenSummaryListener) {
            mIRecordScreenSummaryListener = (IRecordScreenSummaryListener) getContext();
        }
        if (getArguments() != null) {
            isRecordedWithLimitedGps = getArguments().getBoolean(RECORDED_WITH_LIMITED_GPS, false);
            mBoundarySource = getArguments().getString(SOURCE, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_record_screen_summary, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Vehicle center is the default offset choice, read later by processPointsWithOffset.
        mRadioOptionVehicleCenter.setChecked(true);
        loadBoundaryTypes();
        initBoundaryNameView();
        if (mIRecordScreenSummaryListener != null) {
            Object selectedObject = mIRecordScreenSummaryListener.getSelectedConfiguration();
            if (selectedObject != null) {
                // A vehicle configuration keeps the three standard options; a sprayer
                // configuration switches the fragment into sprayer mode before its description is
                // shown.
                if (selectedObject instanceof OrganizationVehicleConfiguration) {
                    mSelectedVehicleConfiguration = (OrganizationVehicleConfiguration) selectedObject;
                    mTxtConfigurationDescription.setText(mSelectedVehicleConfiguration.getOrgVehicleDescription());
                } else if (selectedObject instanceof SprayingConfiguration) {
                    enableSprayerConfigurationOptions((SprayingConfiguration) selectedObject);
                    mTxtConfigurationDescription.setText(mSelectedSprayerConfiguration.getDescription());
                }
            }
            // Points must be in place before loadMapFragment, because the map callback processes
            // them at once.
            mOriginalRecordedPoints = mIRecordScreenSummaryListener.getOriginalRecordedPoints();
        }
        loadMapFragment();
    }

    private void initBoundaryNameView() {
        if (mINewBoundaryListener != null) {
            // Prefills the name with a trailing space; the watcher is added afterwards, so this
            // initial text is not reported back through it.
            mTxtInputName.getEditText().setText(mINewBoundaryListener.getBoundaryName() + " ");

            mTxtInputName.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Do nothing
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The trimmed name is reported on every edit; an empty or whitespace-only name
                    // disables Continue and shows an error, e.g. "  " trims to "" with length 0.
                    String boundaryName = s.toString().trim();
                    mINewBoundaryListener.setBoundaryName(boundaryName);
                    mINewBoundaryListener.enableContinueBtn(boundaryName.length() > 0);
                    mTxtInputName.getEditText().setError(boundaryName.length() > 0 ? null : getString(R.string.please_enter_a_boundary_name));
                }
            });
        }
    }

    private void loadBoundaryTypes() {
         // The label and spinner are only made visible when the service returns at least one type;
         // otherwise they keep their layout visibility.
         mBoundaryTypeList = mBoundaryService.getAllBoundaryTypesExceptRough();

         if(mBoundaryTypeList.size() > 0){
             // A placeholder with only a description is inserted at index 0, so spinner positions
             // line up with list indexes and position 0 means no type.
             BoundaryType none = new BoundaryType();
             none.setDescription(getString(R.string.none));
             mBoundaryTypeList.add(0, none);

             // Descriptions are copied into a plain array in list order for the adapter.
             String[] description = new String[mBoundaryTypeList.size()];

             for (int i = 0; i < mBoundaryTypeList.size(); i++) {
                 description[i] = mBoundaryTypeList.get(i).getDescription();
             }

             ArrayAdapter<String> boundaryTypeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, description);
             boundaryTypeAdapter.setDropDownViewResource(R.layout.spinner_item_small);
             // The listener is removed before setting the adapter so selection events caused by
             // setup do not overwrite the stored name or type.
             mSpinnerBoundaryType.setOnItemSelectedListener(null);
             mSpinnerBoundaryType.setAdapter(boundaryTypeAdapter);

             // Restores a previously chosen type by equals lookup; setSelection with animate false
             // only moves the selection.
             if(mINewBoundaryListener.getBoundaryType() != null && mBoundaryTypeList.contains(mINewBoundaryListener.getBoundaryType())) {
                int index = mBoundaryTypeList.indexOf(mINewBoundaryListener.getBoundaryType());
                mSpinnerBoundaryType.setSelection(index, false);
             }

             // Attach the listener only after the initial selection has been applied
             mSpinnerBoundaryType.post(new Runnable() {
                 @Override
                 public void run() {
                     mSpinnerBoundaryType.setOnItemSelectedListener(onBoundaryItemSelectedListener);
                 }
             });

             lblBoundaryType.setVisibility(View.VISIBLE);
             mSpinnerBoundaryType.setVisibility(View.VISIBLE);
         }

    }

    private AdapterView.OnItemSelectedListener onBoundaryItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            BoundaryType selectedType = null;
            // Position 0 is the placeholder: it clears the name and stores a null type. Any other
            // position prefills the name with the type description plus a trailing space; setText
            // fires the name watcher, which stores the trimmed name and enables Continue.
            if(position > 0) {
                selectedType = mBoundaryTypeList.get(position);
                mTxtInputName.getEditText().setText(selectedType.getDescription() + " ");
            }else{
                mTxtInputName.getEditText().setText("");
            }

            mINewBoundaryListener.setBoundaryType(selectedType);

        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    /**
     * Sprayer mode: the vehicle-edge button is relabeled and reused as the custom-offset option.
     */
    private void enableSprayerConfigurationOptions(SprayingConfiguration sprayingConfiguration) {
        hasSprayerConfiguration = true;
        mSelectedSprayerConfiguration = sprayingConfiguration;
        mRadioOptionVehicleEdge.setText(R.string.enter_custom_offset);
    }

    private void loadMapFragment() {
        // Reuses a map fragment already attached to the container, so a recreated view does not
        // get a second map; commitAllowingStateLoss lets the add go through even after state has
        // been saved.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.container_map_fragment);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            getChildFragmentManager().beginTransaction().add(R.id.container_map_fragment, mapFragment).commitAllowingStateLoss();
        }
        // onMapReady runs once the map is available.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        // Until this point mMap is null and loadRecordedPointsToMap draws nothing.
        mMapHelper.setMap(mMap);
        updateMapWithRecordedPoints();
    }

    private void updateMapWithRecordedPoints() {
        // Recompute, report to the host, then redraw; processPointsWithOffset() alone does neither
        // of the last two.
        processPointsWithOffset();
        if (mIRecordScreenSummaryListener != null) {
            mIRecordScreenSummaryListener.updateRecordedPoints(mProcessedRecordedPoints);
        }
        loadRecordedPointsToMap();
    }

    private void loadRecordedPointsToMap() {
        if (mMap != null) {
            // Clearing first leaves only the current outline pair on the map.
            mMapHelper.clearMap();
            // At least three points are needed to form a polygon; with two or fewer the map is
            // left cleared.
            if (mProcessedRecordedPoints != null && mProcessedRecordedPoints.size() > 2) {
                // JTS buffer(0) rebuilds the raw ring as valid geometry, merging overlapping or
                // self-crossing parts; this merged raw outline is drawn dashed as a reference
                // beneath the offset outline.
                List<LatLng> mergedPolygon = GeometryHelper.convertJTSPolygonToLatLng(GeometryHelper.convertGooglePointsToJTS(mOriginalRecordedPoints).buffer(0D));
                addDashedBoundaryPolygonsToMap(mergedPolygon);
                addBoundaryPolygonsToMap(mProcessedRecordedPoints);
                // The camera is fitted to the processed outline, not the raw one.
                mMapHelper.updatedMapToPoints(mProcessedRecordedPoints, false, 100);
            }
        }
    }

    private void addDashedBoundaryPolygonsToMap(List<LatLng> points) {
        PolygonOptions unionPoints = mMapHelper.getDashedBoundaryPolygonFromPoints(points);
        // Amber marks outlines that may be inaccurate: recorded with limited GPS, or with a source
        // equal to "Drawn" ignoring case.
        if (isRecordedWithLimitedGps || (mBoundarySource != null && mBoundarySource.equalsIgnoreCase("Drawn"))) {
            unionPoints.strokeColor(ContextCompat.getColor(getContext(), R.color.amber));
        }
        mMapHelper.addPolygonToMap(unionPoints);
    }

    private void addBoundaryPolygonsToMap(List<LatLng> points) {
        PolygonOptions boundary = mMapHelper.getBoundaryPolygonFromPoints(points);
        // Limited GPS takes priority and keeps the warning's layout text; a drawn source replaces
        // the text with the drawn warning; otherwise the warning view is left untouched.
        if (isRecordedWithLimitedGps) {
            mTxtWarningLimitedGps.setVisibility(View.VISIBLE);
            boundary.strokeColor(ContextCompat.getColor(getContext(), R.color.amber));

        }else if (mBoundarySource != null && mBoundarySource.equalsIgnoreCase("Drawn")) {
            mTxtWarningLimitedGps.setText(getString(R.string.warning_boundary_drawn_may_not_be_accurate));
            mTxtWarningLimitedGps.setVisibility(View.VISIBLE);
            boundary.strokeColor(ContextCompat.getColor(getContext(), R.color.amber));
        }

        mMapHelper.addPolygonToMap(boundary);
    }

    /**
     * Handles clicks on the implement and vehicle-center options; nothing is recomputed until the
     * map exists, because onMapReady does the first computation.
     */
    @OnClick({R.id.radioOptionImplement, R.id.radioOptionVehicleCenter})
    protected void onOffsetOptionImplementCheckChanged(CompoundButton btn) {
        AppUtils.hideSoftKeyboard(getActivity());
        if (mMap != null) {
            updateMapWithRecordedPoints();
        }
    }

    @OnCheckedChanged(R.id.radioOptionVehicleEdge)
    protected void onOffsetOptionVehicleEdgeCheckChanged(CompoundButton btn, boolean isChecked) {
        // In sprayer mode this button is the custom-offset option: checking it shows the offset
        // input, and both checking and unchecking recompute with the parsed offset. In vehicle
        // mode only checking recomputes, using the vehicle-edge offset.
        if (hasSprayerConfiguration) {
            layoutCustomOffset.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            processPointsWithOffset(getCustomOffset());
        } else if (isChecked) {
            updateMapWithRecordedPoints();
        }
    }

    @OnTextChanged(value = R.id.txtCustomOffset, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onCustomOffsetTextChanged(Editable textChanged) {
        // Apply stays disabled for empty, unparsable, zero or negative input, since
        // getCustomOffset returns 0 when parsing fails.
        btnApplyOffset.setEnabled(getCustomOffset() > 0);
    }

    @OnClick(R.id.btnApplyOffset)
    protected void onApplyCustomOffsetClicked() {
        AppUtils.hideSoftKeyboard(getActivity());
        // Applies the typed offset, e.g. "1.5" is passed as a CUSTOM offset of 1.5.
        processPointsWithOffset(getCustomOffset());
    }

    private void processPointsWithOffset() {
        BoundaryHelper.OffsetType offsetType;
        // Maps the checked option to an offset type; if neither edge nor center is checked,
        // implement edge is used.
        if (mRadioOptionVehicleEdge.isChecked()) {
            offsetType = BoundaryHelper.OffsetType.VEHICLE_EDGE;
        } else if (mRadioOptionVehicleCenter.isChecked()) {
            offsetType = BoundaryHelper.OffsetType.VEHICLE_CENTER;
        } else {
            offsetType = BoundaryHelper.OffsetType.IMLEMENT_EDGE;
        }
        if (hasSprayerConfiguration) {
            // Sprayer mode with a standard option passes a custom offset of 0.
            mProcessedRecordedPoints = BoundaryHelper.findBoundaryOuterEdgeForSprayer(mSelectedSprayerConfiguration, mOriginalRecordedPoints, offsetType, 0D);
        } else {
            // Vehicle mode has no custom offset; the type alone selects which edge is used.
            mProcessedRecordedPoints = BoundaryHelper.findBoundaryOuterEdgeForVehicle(mSelectedVehicleConfiguration, mOriginalRecordedPoints, offsetType);
        }
    }

    /**
     * Custom-offset path: uses the sprayer configuration with the CUSTOM type, then reports and
     * redraws the same way as updateMapWithRecordedPoints.
     */
    private void processPointsWithOffset(double customOffset) {
        mProcessedRecordedPoints = BoundaryHelper.findBoundaryOuterEdgeForSprayer(mSelectedSprayerConfiguration, mOriginalRecordedPoints, BoundaryHelper.OffsetType.CUSTOM, customOffset);
        if (mIRecordScreenSummaryListener != null) {
            mIRecordScreenSummaryListener.updateRecordedPoints(mProcessedRecordedPoints);
        }
        loadRecordedPointsToMap();
    }

    /**
     * Returns 0 when the text is empty or not a number, because parseDouble throws and the
     * exception is caught; e.g. "" gives 0, "2.5" gives 2.5, "-1" gives -1.
     */
    private double getCustomOffset() {
        double customOffset = 0;
        try {
            if (txtCustomOffset.getText() != null) {
                customOffset = Double.parseDouble(txtCustomOffset.getText().toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to parse offset");
        }
        return customOffset;
    }


}
