/*
 * A modal dialog that lists the available plane titles and reports which one the user picks. The
 * titles come from SonoMSK.getTitleNames and fill a SonoMSKPlanesAdapter shown in a vertical list.
 * A click on a row closes the dialog and passes the row index to the IListener set through
 * setListener.
 */
package com.selletix.android.pu.View.Home.SonoMSK;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;

public class SonoMSKPlaneSelectDialog extends Dialog {

    private TextView textViewTitle;

    private RecyclerView mRecycleViewPlanes;
    private SonoMSKPlanesAdapter mSonoMSKPlanesAdapter;

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public SonoMSKPlaneSelectDialog(Context context) {
        super(context, R.style.CommonCustomDialog);

        LayoutInflater inflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view = inflater.inflate(R.layout.dialog_sonomsk_plane_select, null);
        setContentView(view);
        // Touching outside the dialog does not close it, so the list is left by choosing a plane
        // or by the back key.
        setCanceledOnTouchOutside(false);

        // A transparent window background lets only the inflated layout show, without the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        textViewTitle = view.findViewById(R.id.textview_header);
        mRecycleViewPlanes = view.findViewById(R.id.plane_list);

        textViewTitle.setText(R.string.function_SonoMSK);

        mRecycleViewPlanes.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mSonoMSKPlanesAdapter = new SonoMSKPlanesAdapter(context);
        mRecycleViewPlanes.setAdapter(mSonoMSKPlanesAdapter);

        String[] planeStr = SonoMSK.getTitleNames(context);
        // The title array order defines the positions later reported by selectPosition.
        mSonoMSKPlanesAdapter.setData(new ArrayList<>(Arrays.asList(planeStr)));
        mSonoMSKPlanesAdapter.setListener(new SonoMSKPlanesAdapter.IListener() {

            @Override
            public void onItemClickListener(int position) {
                // The dialog closes before the choice is forwarded. setListener must have been
                // called before any row can be clicked.
                dismiss();
                listener.selectPosition(position);
            }
        });
    }

    public interface IListener {

        void selectPosition(int position);
    }
}
