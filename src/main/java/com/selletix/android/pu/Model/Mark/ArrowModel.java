/*
 * Keeps the list of arrows and tracks at most one active arrow. addItem and setActive clear the
 * previous active item's flag before switching, so while items change only through these methods,
 * at most one listed item is flagged active.
 */
package com.selletix.android.pu.Model.Mark;

import java.util.ArrayList;

public class ArrowModel {


    private ArrayList<ArrowItem> dataList;

    private ArrowItem activeItem;

    public ArrowModel() {
        dataList = new ArrayList<>();
        activeItem = null;
    }

    public void clear() {
        dataList.clear();
        activeItem = null;
    }

    public ArrowItem addItem() {
        ArrowItem item = new ArrowItem();
        dataList.add(item);
        if (null != activeItem)
            activeItem.setActive(false);
        activeItem = item;
        return item;
    }

    public void removeItem(ArrowItem item) {
        dataList.remove(item);
        // ArrowItem does not override equals, so this is an identity check; removing a non-active
        // item leaves the active one in place.
        if (null != activeItem && activeItem.equals(item))
            activeItem = null;
    }

    public void removeActive() {
        if (null != activeItem) {
            dataList.remove(activeItem);
            activeItem = null;
        }
    }

    public ArrowItem getActive() {
        return activeItem;
    }

    /**
     * Does not check that item is in dataList, so an item held elsewhere can become active.
     */
    public void setActive(ArrowItem item) {
        if (null == item) //null 不能被设为 active
            return;
        if (null != activeItem)
            activeItem.setActive(false);

        item.setActive(true);
        activeItem = item;
    }

    public ArrayList<ArrowItem> getDataList() {
        return dataList;
    }
}
