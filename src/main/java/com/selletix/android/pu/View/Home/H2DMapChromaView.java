/*
 * Hosts a RecyclerView that lists either 2D-map items or chroma items through
 * H2DMapChromaRecycleViewItemAdapter. The owner sets both lists, the paired indexes and the
 * selection, then calls show(). show() picks the list, tells the adapter which index of the other
 * kind to pair with each row, refreshes it and shortly afterwards scrolls to the selected row. A
 * tap marks that row selected in the shown list, records it in the static index2DMap or
 * indexChroma field, reports it through IListener and redraws the list.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Home.Home2DMapChroma;
import com.selletix.android.pu.R;

import java.util.List;

public class H2DMapChromaView extends RelativeLayout {
    public interface IListener{
        void onIndex2DMapChanged(int index);
        void onIndexChromaChanged(int index);
    }
    private Context context;
    private RecyclerView recyclerView;
    private List<Home2DMapChroma> list2DMap;
    private  List<Home2DMapChroma>  listChroma;

    private H2DMapChromaRecycleViewItemAdapter adapter;

    private int cur2DMapIndex;  //如果是灰阶映射,默认选择的二维图的index
    private int curChromaIndex; // 如果是二维图，默认选择的灰阶映射的index

    /**
     * Static, so the last selected index is shared by every instance and can be read without one.
     */
    public static int index2DMap;
    public static int indexChroma;


    /**
     * True only when chroma items are shown alone; it decides which list a tap updates.
     */
    private boolean chroma_mode;

    private IListener listener;
    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void setListChroma(List<Home2DMapChroma> list){
        listChroma = list;
    }
    public void setList2DMap(List<Home2DMapChroma> list){
        list2DMap = list;
    }
    /**
     * list2DMap must be set first. Every item whose index field equals index is marked selected
     * and all others are cleared: with indexes 0, 1 and 2 and index 1, only the second item ends
     * up selected, and duplicate indexes would all be selected.
     */
    public void setIndex2DMap(int index) {
        index2DMap = index;
        for (int i = 0; i < list2DMap.size(); i++) {
            Home2DMapChroma home2DMapChroma = list2DMap.get(i);
            if(home2DMapChroma.index == index){
                home2DMapChroma.selected = true;
            }else{
                home2DMapChroma.selected = false;
            }
        }
    }
    /**
     * Same rule as setIndex2DMap, applied to listChroma, which must be set first.
     */
    public void setIndexChroma(int index) {
        indexChroma = index;
        for (int i = 0; i < listChroma.size(); i++) {
            Home2DMapChroma home2DMapChroma = listChroma.get(i);
            if(home2DMapChroma.index == index){
                home2DMapChroma.selected = true;
            }else{
                home2DMapChroma.selected = false;
            }
        }
    }
    public void show(boolean show_2D, boolean show_chroma, boolean notShowSmall2DColorChromaWindow) {
        // With neither kind requested, the whole view is hidden and nothing else is touched.
        if (!show_2D && !show_chroma) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        getRecyclerView().setAdapter(getAdapter());
        // When both kinds are requested, the 2D list is the one shown.
        chroma_mode = show_chroma && !show_2D;

        getAdapter().setData( chroma_mode? getListChroma():getList2DMap());
        // Chroma rows are paired with the current 2D-map index and 2D rows with the current chroma
        // index, matching how the adapter fills the other table.
        getAdapter().setCalculateDataIndex(chroma_mode ?getCur2DIndex():getCurChromaIndex());
        getAdapter().notifyDataSetChanged();

        // Runs 10 ms after the refresh above. It scrolls to the position of the last selected item
        // in the shown list, or to position 0 when none is selected; if positions 1 and 3 were
        // both selected, it goes to 3.
        getRecyclerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                int toPosition = 0;
                if(chroma_mode){
                    for (int i = 0; i < listChroma.size(); i++) {
                        if(getListChroma().get(i).selected){
                            toPosition = i;
                        }
                    }
                }else{
                    for (int i = 0; i < list2DMap.size(); i++) {
                        if(getList2DMap().get(i).selected){
                            toPosition = i;
                        }
                    }
                }
                getRecyclerView().scrollToPosition(toPosition);
            }
        },10);

        // Uses the field directly; getRecyclerView() has already filled it earlier in this call.
        LayoutParams layoutParams = (LayoutParams) recyclerView.getLayoutParams();
        int moveHeight = (int) context.getResources().getDimension(R.dimen.top_nav_and_status_bar_height);
        int moveProbeInfoHeight = (int) context.getResources().getDimension(R.dimen.home_probe_info_height);
        // With the flag false, the top margin is the nav-and-status-bar height plus the probe-info
        // height; with it true, the list sits at the top.
        layoutParams.topMargin = notShowSmall2DColorChromaWindow ? 0 : moveHeight + moveProbeInfoHeight;
        recyclerView.setLayoutParams(layoutParams);

    }
    private int getCurChromaIndex(){
        return curChromaIndex;
    }

    private int getCur2DIndex(){
        return cur2DMapIndex;
    }
    public void setCur2DMapIndex(int index){
        this.cur2DMapIndex = index;
    }
    public void setCurChromaIndex(int index){
        this.curChromaIndex = index;
    }
    public H2DMapChromaView(Context context) {
        this(context,null);
    }

    public H2DMapChromaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public H2DMapChromaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }
    public H2DMapChromaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    private void init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.home_2d_map_and_chroma,this);
    }
    private List<Home2DMapChroma> getList2DMap(){
        return list2DMap;
    }
    private List<Home2DMapChroma> getListChroma(){
        return listChroma;
    }
    public boolean isLand(){
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return true;
        }
        return false;
    }
    /**
     * Orientation is checked on every call and a new LinearLayoutManager is installed each time:
     * vertical in landscape, horizontal otherwise.
     */
    private RecyclerView getRecyclerView(){
        if(recyclerView == null){
            recyclerView = findViewById(R.id.recyclerview_2dmap_chroma);
        }
        if(isLand()){
            recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        }else{
            recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        }
        return recyclerView;
    }
    /**
     * Created once. Its click handler updates the selection in whichever list chroma_mode names at
     * tap time, notifies the listener, then rebinds all rows so the highlight follows the tap.
     */
    private H2DMapChromaRecycleViewItemAdapter getAdapter(){
        if(adapter == null){
            adapter = new H2DMapChromaRecycleViewItemAdapter(context);
            adapter.setListener(new H2DMapChromaRecycleViewItemAdapter.IListener() {
                @Override
                public void onClick(int index) {
                    if(chroma_mode){
                        setIndexChroma(index);
                        if(listener != null){
                            listener.onIndexChromaChanged(index);
                        }
                    }else{
                        setIndex2DMap(index);
                        if(listener != null){
                            listener.onIndex2DMapChanged(index);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return adapter;
    }
}
