/*
 * ItemTouchHelper callback for dragging only. A long press starts a drag; grids may drag in four
 * directions and other layouts only vertically, and swiping is off. Moves go to the adapter when
 * it implements ItemTouchMoveListener. Drag start and end go to the view holder when it implements
 * OnItemDragListener, so a RecyclerView opts in by implementing these package-private interfaces.
 */
package com.selletix.android.pu.View.Setting;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * 是否开启了长按拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Left empty, since getMovementFlags passes no swipe directions.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * 处理滑动的最关键的方法 ：返回值表示了能否处理该种移动.
     * makeMovementFlags，必选，1->LinearLayoutManager ,其他->grid，表示可以拖动的方向，4个滑动方向可以组合确定
     * makeFlag，第二个可选 ，表示支持某种操作时，将可以拖动的方向封装起来，然后在外边 makeMovementFlags 封装起来
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // This is an instanceof check on the layout manager, so a GridLayoutManager subclass also
        // gets all four directions.
        int dragFlag = (recyclerView.getLayoutManager() instanceof GridLayoutManager)
                ? ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;

        // Swipe flags of 0 turn swiping off.
        return makeMovementFlags(dragFlag, 0);
    }

    /**
     * 如果你拖动item，那么它将移动到的目的地item的时候回调 ：只有上下左右拖动操作return true;
     * 当ItemTouchHelper一旦当前处于开始拖拽状态的时候，就会调用上面的onMove函数，而该函数的第一个参数，recyclerView内部封装的viewholder，代表的当前拖拽的
     * item，第二个参数，同样的recyclerView内部封装的viewholder，代表的被拖拽覆盖的item
     * 可以发现onMove函数执行我们会完成数据集合中的onItemMove移动的操作，但是我们看到在if操作中有一个instanceof
     * 操作符，判断recyclerView的当前item所对应的adapter是否是ItemTouchMoveListener的实例,为什个呢，
     * 就上面所述的问题，需要我们把所有移动的事件封装到自定义的接口callback中，利用Adapter开放出来，但是
     * RecyclerView的adapter有很多，没有一个统一的父类，我们在规定必须要接入拖拽排序功能的时候必须实现ItemTouchMoveListener这个接口，
     * 所以这个recyclerview.getAdapter必须是 ItemTouchMoveListener的一个实例，里面的onItemMove(fromPosition,
     * toPosition);
     * 方法即表示是拖拽的时候移动交换数据的实现。
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // Only the adapter changes data here. This callback does not notify the RecyclerView
        // itself.
        int fromPosition = srcHolder.getAdapterPosition();
        int targetPosition = targetHolder.getAdapterPosition();
        //转换数据
        if (recyclerView.getAdapter() instanceof ItemTouchMoveListener) {
            ItemTouchMoveListener touchMoveListener = (ItemTouchMoveListener) recyclerView.getAdapter();
            touchMoveListener.onItemMove(fromPosition, targetPosition);
        }
        // Returns true even when the adapter does not implement the interface or its onItemMove
        // returns false.
        return true;
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Fires when a drag starts. The idle state after a drop is skipped, because clearView
        // reports the end.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof OnItemDragListener) {
                OnItemDragListener itemDragListener = (OnItemDragListener) viewHolder;
                itemDragListener.onItemSelected(viewHolder.getAdapterPosition());
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Reports the drop position to the holder before the base class resets the view.
        if (viewHolder instanceof OnItemDragListener) {
            OnItemDragListener itemDragListener = (OnItemDragListener) viewHolder;
            itemDragListener.onItemFinish(viewHolder.getAdapterPosition());
        }
        super.clearView(recyclerView, viewHolder);
    }

    interface ItemTouchMoveListener {

        boolean onItemMove(int fromPosition, int toPosition);
    }

    interface OnItemDragListener {
        /**
         * 拖拽选中
         */
        void onItemSelected(int position);

        /**
         * 拖拽结束
         */
        void onItemFinish(int position);
    }
}
