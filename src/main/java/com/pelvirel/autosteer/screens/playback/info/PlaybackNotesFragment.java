/*
 * Shows a work order's notes in one text view, or the no_notes string when the notes are null or
 * empty. The text is filled once in onActivityCreated by pulling the work order from a hosting
 * BasePlaybackActivity. It is filled again whenever the host pushes a newly loaded order through
 * onWorkOrderLoaded.
 */
package com.pelvirel.autosteer.screens.playback.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.playback.BasePlaybackActivity;
import com.pelvirel.greendao.WorkOrder;

public class PlaybackNotesFragment extends PlaybackInfoParentFragment {

    @BindView(R.id.txtWorkOrderNotes)
    TextView mTxtWorkOrderNotes;

    String mNotes;

    public PlaybackNotesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.layout_playback_summary_notes, container, false);
        // Binding here sets mTxtWorkOrderNotes, which both fill paths below read.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Under any other host the text keeps its layout default until onWorkOrderLoaded is
        // called.
        if(getActivity() instanceof BasePlaybackActivity){

            WorkOrder workOrder = ((BasePlaybackActivity)getActivity()).getWorkOrder();

            if(workOrder != null) {
                mNotes = workOrder.getNotes();
                mTxtWorkOrderNotes.setText((mNotes != null && !mNotes.isEmpty()) ? mNotes : getString(R.string.no_notes));
            }
        }
    }

    @Override
    public void onWorkOrderLoaded(WorkOrder mWorkOrder) {
        // The isAdded check skips an order that arrives while the fragment is detached, when
        // getString cannot resolve the fallback text.
        if(mWorkOrder != null && isAdded()) {
            mNotes = mWorkOrder.getNotes();
            mTxtWorkOrderNotes.setText((mNotes != null && !mNotes.isEmpty()) ? mNotes : getString(R.string.no_notes));
        }
    }
}
