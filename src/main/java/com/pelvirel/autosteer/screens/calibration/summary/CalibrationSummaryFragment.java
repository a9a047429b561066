/*
 * Shows a read-only summary of steering calibration values stored on the hardware and of the
 * active vehicle profile, along with live roll, pitch, encoder and wheel-position readings.
 * Requests go out through the vehicle configuration service. The replies come back over the shared
 * event bus to the two onEvent subscribers, which write styled "title : value" text into the bound
 * views. When the activity is created, the fragment asks once for the stored parameters and the
 * active vehicle; while it is resumed, a main-thread handler polls three live readings each second
 * and each wheel-position reply asks for the next one. Pausing unregisters from the bus and
 * cancels the handler, and the two turn-wheel buttons go through the calibration service.
 */
package com.pelvirel.autosteer.screens.calibration.summary;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.SteeringParameterGetEvent;
import com.pelvirel.autosteer.eventbus.VehicleGetActiveEvent;
import com.pelvirel.autosteer.services.CalibrationService;
import com.pelvirel.autosteer.ti7.messages.SteeringParamType;
import com.pelvirel.autosteer.ti7.models.VehicleProfile;
import com.pelvirel.greendao.User;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.helpers.RoundHelper;
import com.pelvirel.services.UserService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalibrationSummaryFragment extends Fragment {
    private static final String TAG = "CalibrationSummary";

    @BindView(R.id.txt_board_position)
    public TextView txtBoardPosition;
    @BindView(R.id.txt_roll_offset)
    public TextView txtRollOffset;
    @BindView(R.id.txt_pitch_offset)
    public TextView txtPitchOffset;
    @BindView(R.id.txt_valve_gain)
    public TextView txtValveGain;
    @BindView(R.id.txt_gyro_x)
    public TextView txtGyroX;
    @BindView(R.id.txt_gyro_y)
    public TextView txtGyroY;
    @BindView(R.id.txt_gyro_z)
    public TextView txtGyroZ;
    @BindView(R.id.txt_deadband_left)
    public TextView txtDeadbandLeft;
    @BindView(R.id.txt_deadband_right)
    public TextView txtDeadbandRight;
    @BindView(R.id.txt_antenna_axis_distance)
    TextView txtAntennaAxisDistance;
    @BindView(R.id.txt_antenna_offset)
    TextView txtAntennaOffset;
    @BindView(R.id.txt_antenna_height)
    TextView txtAntennaHeight;
    @BindView(R.id.txt_steering_type)
    TextView txtSteeringType;
    @BindView(R.id.txt_wheel_base)
    TextView txtWheelbase;
    @BindView(R.id.txtWheelPosition)
    TextView mTxtWheelPosition;

    @BindView(R.id.btnTurnWheelLeft)
    Button mBtnTurnWheelLeft;

    @BindView(R.id.btnTurnWheelRight)
    Button mBtnTurnWheelRight;

    @BindView(R.id.txtAlignRollOffset)
    TextView mTxtAlignRollOffset;

    @BindView(R.id.txtRollAngle)
    TextView mTxtRollAngle;

    @BindView(R.id.txtPitchAngle)
    TextView mTxtPitchAngle;

    @BindView(R.id.txtEncoderRawData)
    TextView mTxtEncoderRawData;

    /**
     * Services and user state are set in onCreate, which runs before onCreateView and
     * onActivityCreated, so every later callback can use them.
     */
    private VehicleConfigurationService mVehicleConfigurationService;
    private UserService mUserService;
    private CalibrationService mCalibrationService;
    private EventBus mEventBus;
    /**
     * Created in onCreate on the main thread, so its callbacks run on the main looper; it carries
     * only the one-second polling runnable, which onPause clears.
     */
    private Handler mUpdatedInfoHandler;
    /**
     * The logged-in user, read once in onCreate; it drives the role check that enables the wheel
     * buttons and the formatting of vehicle measurements.
     */
    private User mUser;

    public CalibrationSummaryFragment() {

    }

    public static CalibrationSummaryFragment newInstance() {
        return new CalibrationSummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the view to the container
        // itself; ButterKnife then fills every @BindView field, so those fields are usable only
        // after this returns.
        View view = inflater.inflate(R.layout.fragment_calibration_summary_step, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVehicleConfigurationService = VehicleConfigurationServiceFactory.getInstance();
        mUserService = UserServiceFactory.getInstance();
        mUser = mUserService.getLoggedInUser();
        mEventBus = ApplicationBus.getEventBus();
        mCalibrationService = new CalibrationService(mEventBus);
        mUpdatedInfoHandler = new Handler();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before any request below is sent, so their replies reach this fragment; the
        // isRegistered check is needed because onResume also registers, and EventBus throws when
        // one subscriber registers twice.
        if (!mEventBus.isRegistered(this))
            mEventBus.register(this);
        // One-shot requests for the stored calibration parameters; each answer is shown by the
        // SteeringParameterGetEvent handler when it arrives, in whatever order.
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.BOARD_POSITION);
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.GYRO_X_BIAS);
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.GYRO_Y_BIAS);
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.GYRO_Z_BIAS);
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.DEADBAND_LEFT);
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.DEADBAND_RIGHT);
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.ACTUATOR_KP);
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.ROLL_OFFSET);
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.PITCH_OFFSET);
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.ALIGN_ROLL_OFFSET);
        // The answer is rendered by the VehicleGetActiveEvent handler.
        mVehicleConfigurationService.requestActiveVehicle();

        // Views are bound by now, so the buttons can be touched; for other roles their enabled
        // state stays as the layout defines it.
        if (mUserService.isAdvancedOperator(mUser) || mUserService.isSupervisor(mUser)){
            mBtnTurnWheelLeft.setEnabled(true);
            mBtnTurnWheelRight.setEnabled(true);
        }
    }

    /**
     * Live readings polled each second while resumed, unlike the stored values requested once in
     * onActivityCreated.
     */
    private void fetchCalibrationCurrentHardwareInfo() {
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.ROLL_ANGLE);
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.PITCH_ANGLE);
        mVehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.ENCODER_RAW_DATA);
    }

    private void startPeriodicFetchingHardwareInfo() {
        // The first fetch runs as soon as the main looper reaches it; the runnable then reposts
        // itself with a 1000 ms delay, so the loop continues until onPause removes it from the
        // handler.
        mUpdatedInfoHandler.post(new Runnable() {
            @Override
            public void run() {
                fetchCalibrationCurrentHardwareInfo();
                mUpdatedInfoHandler.postDelayed(this, 1000L);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mEventBus.isRegistered(this))
            mEventBus.register(this);

        // Both polling paths restart here because onPause stops them: the handler loop, and the
        // wheel-position chain, which only continues while replies keep triggering new requests.
        startPeriodicFetchingHardwareInfo();
        mVehicleConfigurationService.getWheelPosition();
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on no events are delivered, so the wheel-position request chain ends until
        // onResume starts it again.
        mEventBus.unregister(this);
        // A null token removes every pending callback and message, which stops the self-reposting
        // runnable; without it, hardware requests would continue after the screen leaves the
        // foreground.
        mUpdatedInfoHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Delivered on the main thread, so the TextViews can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SteeringParameterGetEvent event) {
        // Events with no type code are dropped, and types not listed in the switch change nothing.
        if (event.steeringParameterTypeCode == null) return;
        switch (event.steeringParameterTypeCode){
            case BOARD_POSITION:
                // The value is cast to int, dropping any fraction, and used as an index into the
                // board position names.
                txtBoardPosition.setText(getStyledText(getString(R.string.board_position), getBoardPosition((int) event.steeringParameterValue)));
                break;
            case ROLL_OFFSET:
                txtRollOffset.setText(getStyledText(getString(R.string.roll_offset),
                        RoundHelper.roundToTwoDecimals(event.steeringParameterValue)));
                break;
            case ROLL_ANGLE:
                mTxtRollAngle.setText(getStyledText(getString(R.string.roll_angle),
                        RoundHelper.roundToTwoDecimals(event.steeringParameterValue)));
                break;
            case PITCH_ANGLE:
                mTxtPitchAngle.setText(getStyledText(getString(R.string.pitch_angle),
                        RoundHelper.roundToTwoDecimals(event.steeringParameterValue)));
                break;
            case PITCH_OFFSET:
                txtPitchOffset.setText(getStyledText(getString(R.string.pitch_offset),
                        RoundHelper.roundToTwoDecimals(event.steeringParameterValue)));
                break;
            case GYRO_X_BIAS:
                txtGyroX.setText(getStyledText(getString(R.string.gyro_x),
                        RoundHelper.roundToTwoDecimals(event.steeringParameterValue)));
                break;
            case GYRO_Y_BIAS:
                txtGyroY.setText(getStyledText(getString(R.string.gyro_y),
                        RoundHelper.roundToTwoDecimals(event.steeringParameterValue)));
                break;
            case GYRO_Z_BIAS:
                txtGyroZ.setText(getStyledText(getString(R.string.gyro_z),
                        RoundHelper.roundToTwoDecimals(event.steeringParameterValue)));
                break;
            case DEADBAND_LEFT:
                txtDeadbandLeft.setText(getStyledText(getString(R.string.deadband_left),
                        RoundHelper.roundToTwoDecimals(event.steeringParameterValue)));
                break;
            case DEADBAND_RIGHT:
                txtDeadbandRight.setText(getStyledText(getString(R.string.deadband_right),
                        RoundHelper.roundToTwoDecimals(event.steeringParameterValue)));
                break;
            case ACTUATOR_KP:
                txtValveGain.setText(getStyledText(getString(R.string.valve_gain),
                        RoundHelper.roundToTwoDecimals(event.steeringParameterValue)));
                break;
            case WHEEL_POSITION:
                // Each wheel-position reply immediately requests the next one, forming a chain
                // that keeps the reading live while the fragment is registered.
                updateWheelPosition(event.steeringParameterValue);
                mVehicleConfigurationService.getWheelPosition();
                break;
            case ALIGN_ROLL_OFFSET:
                // Align roll offset and encoder raw data go through roundDownToTwoDecimals, while
                // the other numeric parameters use roundToTwoDecimals.
                mTxtAlignRollOffset.setText(getStyledText(getString(R.string.align_roll_offset), RoundHelper.roundDownToTwoDecimals(event.steeringParameterValue)));
                break;
            case ENCODER_RAW_DATA:
                mTxtEncoderRawData.setText(getStyledText(getString(R.string.encoder_raw_data), RoundHelper.roundDownToTwoDecimals(event.steeringParameterValue)));
                break;
        }
    }

    /**
     * Maps a code to its entry in the board position string array; any failure, such as a negative
     * code or index 7 on a 7-entry array, falls back to the unknown string instead of throwing.
     */
    protected String getBoardPosition(int val) {
        String text;
        try {
            String[] array = getResources().getStringArray(R.array.array_board_positions);
            text = array[val];
        } catch (Exception e) {
            text = getString(R.string.unknown);
        }
        return text;
    }

    /**
     * Same lookup as getBoardPosition, but over the steering type array, with the same unknown
     * fallback for codes outside it.
     */
    protected String getSteeringType(int val) {
        String text;
        try {
            String[] array = getResources().getStringArray(R.array.array_steering_types);
            text = array[val];
        } catch (Exception e) {
            text = getString(R.string.unknown);
        }
        return text;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VehicleGetActiveEvent event) {
        VehicleProfile activeVehicleProfile = event.activeProfile;

        // Each length is rounded down to two decimals and then passed with the user to
        // FormatHelper, which produces the displayed measurement text.
        Double antennaAxisDistance = RoundHelper.roundDownToTwoDecimals(Double.valueOf(activeVehicleProfile.antennaAxisDistance));
        txtAntennaAxisDistance.setText(getStyledText(getString(R.string.antenna_axis_distance),
                FormatHelper.getMeasurementDisplayText(mUser, antennaAxisDistance)));

        Double antennaHeight = RoundHelper.roundDownToTwoDecimals(Double.valueOf(activeVehicleProfile.antennaHeight));
        txtAntennaHeight.setText(getStyledText(getString(R.string.antenna_height),
                FormatHelper.getMeasurementDisplayText(mUser, antennaHeight)));

        Double antennaOffset = RoundHelper.roundDownToTwoDecimals(Double.valueOf(activeVehicleProfile.antennaOffset));
        txtAntennaOffset.setText(getStyledText(getString(R.string.antenna_offset),
                FormatHelper.getMeasurementDisplayText(mUser, antennaOffset)));

        // Steer type goes through Integer.valueOf and is shown as a name from the steering type
        // array, not as a number.
        txtSteeringType.setText(getStyledText(getString(R.string.steering_type), getSteeringType(Integer.valueOf(activeVehicleProfile.steerType))));

        Double wheelbase = RoundHelper.roundDownToTwoDecimals(Double.valueOf(activeVehicleProfile.wheelbase));
        txtWheelbase.setText(getStyledText(getString(R.string.wheel_base),
                FormatHelper.getMeasurementDisplayText(mUser, wheelbase)));
    }

    /**
     * @param title The title of the displayed data. Ex: Email
     * @param description The value of the data that will be displayed.
     * @return the text "title : description", with the title part in the primary
     * text color and the description in the secondary text color
     */
    private Spannable getStyledText(String title, Object description){
        // Example: title "Roll offset" with value 1.5 gives "Roll offset : 1.5"; the prefix "Roll
        // offset : " is 14 characters, so the primary colour covers 0 to 14 and the secondary
        // colour covers 14 to 17.
        String styledPrimaryText = (title == null? "" : title) + " : ";
        // A null title leaves just " : ", and a null description gives an empty value whose span
        // has zero length at the end.
        String styledSecondaryText = description != null ? String.valueOf(description) : "";
        String styledText = styledPrimaryText + styledSecondaryText;
        Spannable spannable = new SpannableString(styledText);

        // getActivity() must be non-null here; the handlers that call this method only receive
        // events between registration and onPause, while the fragment is attached.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.textColorPrimary )), 0, styledPrimaryText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The start is computed back from the end, so it equals the prefix length for any
        // description.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.textColorSecondary)), styledText.length() - styledSecondaryText.length(), styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    void updateWheelPosition(double pos) {
        // The wheel_position resource is used as a format string and must contain a placeholder
        // that accepts a double; formatting uses the default locale.
        mTxtWheelPosition.setText(String.format(getString(R.string.wheel_position), pos));
    }

    //EVENTS
    @OnClick(R.id.btnTurnWheelLeft)
    public void onButtonTurnWheelLeftClicked() {
        // Clicks reach here only through the buttons enabled in onActivityCreated; this method
        // itself does no role check.
        mCalibrationService.turnWheelsLeft();
    }

    @OnClick(R.id.btnTurnWheelRight)
    public void onButtonTurnWheelRightClicked() {
        mCalibrationService.turnWheelsRight();
    }
}
