/*
 * Turns a list of archive entries into text rows in a RecyclerView, one row per entry. setData
 * copies the given entries into the adapter's own list, onBindViewHolder builds each row's label
 * from the entry's fields, and the registered listener receives taps and long presses with the
 * row's current position. The label layout depends on the human/vet mode read from HumanVetManager
 * at bind time, so a mode change only shows on rows bound afterward.
 */
package com.selletix.android.pu.View.Archive;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Archive.ArchiveItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArchiveAdapter extends RecyclerView.Adapter<ArchiveAdapter.ArchiveViewHolder> {
    private Context mContext;
    /**
     * Created empty and never replaced, so getItemCount never sees null and setData always refills
     * this same list object.
     */
    private List<ArchiveItemModel> mData = new ArrayList<>();
    /**
     * Built without an explicit Locale, so dates are formatted with the device's default locale.
     */
    private SimpleDateFormat dfPatientDate;
    private OnItemClickListener mOnItemClickListener;

    public ArchiveAdapter(Context context) {
        mContext = context;
        dfPatientDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    class ArchiveViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View checingView;

        public ArchiveViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
            checingView = itemView.findViewById(R.id.view_checking);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Copies the elements, so later changes to the caller's list don't reach the adapter; a null
     * list throws at addAll. No change notification is sent here, so the caller must tell the
     * RecyclerView to redraw.
     */
    public void setData(List<ArchiveItemModel> models) {
        mData.clear();
        mData.addAll(models);
    }
    /**
     * Returns the internal list itself, not a copy, so edits made through it change what the
     * adapter shows on its next bind.
     */
    public List<ArchiveItemModel> getData(){
        return mData;
    }

    @Override
    public ArchiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.archive_recyleview_item,parent,false);
        return new ArchiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArchiveViewHolder archiveViewHolder, int i) {
        ArchiveItemModel archiveItemModel=mData.get(i);
        // Set on every bind because recycled views keep the selection of the entry they showed
        // before.
        archiveViewHolder.itemView.setSelected(archiveItemModel.selected);

        if(archiveItemModel.checking){
            archiveViewHolder.checingView.setBackgroundResource(R.drawable.ic_checking_background);
        }else{
            archiveViewHolder.checingView.setBackgroundResource(R.drawable.ic_checked_background);
        }

        // Each label piece starts empty and stays empty when its field is missing; patientId takes
        // priority over id_string, so an entry with both shows only patientId.
        String textId = "";
        if (archiveItemModel.patientId != null) {
            textId = String.format(Locale.ENGLISH,"%s %s",mContext.getResources().getString(R.string.archive_listview_item_id),archiveItemModel.patientId);
        }else if(archiveItemModel.id_string != null){
            textId = String.format(Locale.ENGLISH,"%s %s",mContext.getResources().getString(R.string.archive_listview_item_id),archiveItemModel.id_string);
        }
        String textDate = "";
        if (archiveItemModel.date != null) {
            textDate = String.format(Locale.ENGLISH,"%s %s",mContext.getResources().getString(R.string.archive_listview_item_date),dfPatientDate.format(archiveItemModel.date));
        }
        String textName = "";
        // A name of length 0 is treated the same as a missing one.
        if(archiveItemModel.name != null && archiveItemModel.name.length() >= 1){
            textName = String.format(Locale.ENGLISH,"%s %s",mContext.getResources().getString(R.string.archive_listview_item_name),archiveItemModel.name);
        }
        String textMrn = "";
        if(archiveItemModel.mrn != null){
            textMrn = String.format(Locale.ENGLISH,"%s %s",mContext.getResources().getString(R.string.archive_listview_item_mrn),archiveItemModel.mrn);
        }
        String textImages = "";
        // An image count of 0 leaves this piece empty, so a row never shows a zero count.
        if (archiveItemModel.images != 0) {
            textImages = String.format(Locale.ENGLISH,"%s %s",mContext.getResources().getString(R.string.archive_listview_item_images),archiveItemModel.images);
        }

        // In human mode, MRN, ID and date always take their slots, each followed by six spaces
        // even when empty; name, images and the labor record are appended only when present. For
        // example, an entry with no name and 0 images yields just the MRN, ID and date pieces.
        if(HumanVetManager.getInstance().isCurrentHumanMode()){
            StringBuffer sbContent = new StringBuffer();
            sbContent.append(String.format(Locale.ENGLISH,"%s      %s      %s      ",textMrn,textId,textDate));
            if(!TextUtils.isEmpty(textName))
                sbContent.append(String.format(Locale.ENGLISH,"%s      ",textName));
            if(!TextUtils.isEmpty(textImages))
                sbContent.append(String.format(Locale.ENGLISH,"%s      ",textImages));

            if(archiveItemModel.hasLaborData){
                String textLaborRecord = String.format(Locale.ENGLISH,"%s %s",mContext.getResources().getString(R.string.archive_listview_item_labor_record),archiveItemModel.laborRecordNum);
                sbContent.append(String.format(Locale.ENGLISH,"%s      ",textLaborRecord));
            }
            archiveViewHolder.textView.setText(sbContent.toString());

        }else{
            // Outside human mode the MRN and labor record are left out, and all four slots are
            // printed even when empty, so a missing name leaves a run of blank spaces between date
            // and images.
            archiveViewHolder.textView.setText(String.format(Locale.ENGLISH,"%s      %s      %s      %s",textId,textDate,textName,textImages));
        }

        // Listeners are attached only if one was set before binding. The position is read at click
        // time through getAdapterPosition rather than captured from the bound index; a row with no
        // position (being removed or re-laid out) ignores the tap.
        if(mOnItemClickListener != null){
            archiveViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = archiveViewHolder.getAdapterPosition();
                    if(pos == RecyclerView.NO_POSITION){
                        return;
                    }
                    mOnItemClickListener.onItemClick(archiveViewHolder.itemView,pos);
                }
            });

            archiveViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = archiveViewHolder.getAdapterPosition();
                    if(pos == RecyclerView.NO_POSITION){
                        // Returning true consumes the long press so the click listener does not
                        // also fire for the same touch; this holds even when the row has no
                        // position.
                        return true;
                    }
                    mOnItemClickListener.onItemLongClick(archiveViewHolder.itemView,pos);

                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }


}
