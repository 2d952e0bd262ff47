/*
 * Keeps the marks in memory and saves them: a list of arrows, a list of comments and four fixed
 * body slots, each kind with one tracked active item. Callers pass operation objects to
 * arrowOperation, commentOperation or bodyOperation. Each method finds the stored item with the
 * same id as the operation's item1, applies the op code to that stored item and to the item the
 * operation carries, and writes a reply flag and sometimes items back into the operation.
 * saveToFile writes the three collections as JSON to a file named marks inside a folder.
 * loadFromFile parses that file back into a MarksCollection, and replace makes it the live state.
 */
package com.selletix.android.pu.ViewModel.Home;

import android.text.TextUtils;

import com.selletix.android.pu.Model.Mark.ArrowItem;
import com.selletix.android.pu.Model.Mark.BodyItem;
import com.selletix.android.pu.Model.Mark.CommentItem;
import com.selletix.android.pu.Model.Mark.MarksCollection;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.ArrayList;

/**
 * 用于保存和回显mark的ViewModel
 */
public class VMMark {


    /**
     * Both save and load append this name to the folder path, so the two must agree on it.
     */
    private final static String File_Name = "marks"; //json格式记录mark保存的文件名称
    private final static String TAG = "VMMark";

    /**
     * Shared by saveToFile and loadFromFile to convert a MarksCollection to and from JSON.
     */
    Gson gson = new Gson();
    private ArrayList<ArrowItem> arrowList = new ArrayList<>();
    /**
     * Points at an element of arrowList or is null. It is cleared when that arrow is deleted, when
     * the list is emptied or when replace runs, so it never outlives its arrow in the list.
     */
    private ArrowItem activeArrow = null;

    private ArrayList<CommentItem> commentList = new ArrayList<>();
    private CommentItem activeComment = null;

    /**
     * The slots are indexed by body id, and bodyOperation reads and writes bodyItems[id] directly,
     * so ids must stay within 0 to 3. Body_Max is a compile-time constant, which is why it can be
     * used here before its declaration.
     */
    private BodyItem[] bodyItems = new BodyItem[Body_Max];
    private BodyItem activeBody = null;

    private final static int Body_Max = 4;


    //文件的保存和读取
    public VMMark() {
    }

    /**
     * filePath names a folder, not the file. An empty path is logged and nothing is written.
     */
    public void saveToFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.e("TAG", "VMMark saveToFile path is empty ");
            return;
        }
        // When there are no marks, nothing is written, and any marks file already in the folder is
        // deleted, so old marks are not loaded back.
        if (isEmpty()) {
            // The two-argument File constructor joins folder and name itself, so this works with
            // or without a trailing slash; a missing file is simply not deleted.
            new File(filePath, File_Name).delete();
            return;
        }
        // Both "/a/b" and "/a/b/" end up as "/a/b/marks".
        if (!filePath.endsWith("/")) {
            filePath = filePath + "/";
        }
        filePath = filePath + File_Name;
        // Built from the current fields, so whatever the three containers hold at this moment is
        // what gets written.
        MarksCollection marksCollection = new MarksCollection(arrowList, commentList, bodyItems);
        final String json = gson.toJson(marksCollection);
        FileOptUtils.writeTxt(filePath, json);
    }

    /**
     * 解析marks的json，再用这些mark进行兔巢
     * 如果文件不存在，或者解析失败，就返回null
     *
     * @param filePath 注意是文件夹名字
     * @return
     */
    public MarksCollection loadFromFile(String filePath) {
        // An empty folder path gives null, just like a missing file, empty content or unparsable
        // JSON.
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.e("TAG", "VMMark saveToFile path is empty ");
            return null;
        }
        if (!filePath.endsWith("/")) {
            filePath = filePath + "/";
        }
        filePath = filePath + File_Name;
        File marksFile = new File(filePath);
        if (marksFile.exists()) {
            String json = FileOptUtils.readTxt(marksFile);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // A JsonParseException, which includes Gson's syntax errors, is logged here,
                    // and control falls through to return null.
                    return gson.fromJson(json, MarksCollection.class);
                } catch (JsonParseException e) {
                    LogUtils.e(TAG, "VMMark loadFromFile parse failed");
                }
            }
        }
        return null;
    }


    /**
     * 替换原来的mark对象为collection中的内容，collection为null时清空所有mark
     *
     * @param collection
     */
    public void replace(MarksCollection collection) {
        // With null, every container is made new and empty, and the four body slots start as null.
        if (collection == null) {
            arrowList = new ArrayList<>();
            activeArrow = null;

            commentList = new ArrayList<>();
            activeComment = null;

            bodyItems = new BodyItem[Body_Max];
            activeBody = null;
        } else {
            // In both branches every active item is cleared, because the previous active items
            // need not exist in the new data.
            arrowList = collection.getArrowList();
            activeArrow = null;

            commentList = collection.getCommentList();
            activeComment = null;

            bodyItems = collection.getBodyItems();
            activeBody = null;
        }
    }

    /**
     * Returns true only when arrows, comments and all body slots are empty; null containers count
     * as empty. Example: no arrows or comments but a body in slot 2 gives false.
     */
    public boolean isEmpty() {
        boolean isArrowEmpty = arrowList == null || arrowList.size() <= 0;
        boolean isCommentsEmpty = commentList == null || commentList.size() <= 0;
        boolean isBodyEmpty = true;
        // A body array of any other length, such as one read from JSON, is not scanned and counts
        // as holding no bodies.
        if (bodyItems != null && bodyItems.length == Body_Max) {
            for (int i = 0; i < Body_Max; i++) {
                if (bodyItems[i] != null) {
                    isBodyEmpty = false;
                    break;
                }
            }
        }
        return isArrowEmpty && isCommentsEmpty && isBodyEmpty;
    }


    /**
     * Looks up the stored arrow before dispatching, so every op code except Add, Remove_All and
     * Load needs item1 to match a stored id. Found means a reply of true; not found means false.
     */
    public void arrowOperation(ArrowOperation operation) {
        ArrowItem itemBack = getArrow(operation.getItem1());
        switch (operation.getOp()) {
            // Add ignores item1. It deactivates the previous active arrow, appends a new
            // ArrowItem, makes it activeArrow and hands it back in item1.
            case ArrowOperation.OP_Add: // Add
                if (activeArrow != null) {
                    activeArrow.setActive(false);
                }
                ArrowItem newArrow = new ArrowItem();
                arrowList.add(newArrow);
                activeArrow = newArrow;
                operation.setItem1(activeArrow);
                operation.setReply(true);
                break;
            case ArrowOperation.OP_Delete: // Remove
                if (itemBack != null) {
                    // The id is taken from the caller's item before removal, so the caller can
                    // tell which arrow went.
                    operation.setItemId(operation.getItem1().getId());
                    arrowList.remove(itemBack);
                    // This is a reference comparison. Clearing here keeps activeArrow from
                    // pointing at an arrow that is no longer in the list.
                    if (itemBack == activeArrow) {
                        activeArrow = null;
                    }
                    operation.setReply(true);
                } else {
                    operation.setReply(false);
                }
                break;
            // Moves the selection: the old active arrow is deactivated, and the match is activated
            // in both stored and caller copies. item2, when given, is also marked inactive.
            case ArrowOperation.OP_Active: // SetActive
                if (itemBack != null) {
                    if (activeArrow != null) {
                        activeArrow.setActive(false);
                    }
                    itemBack.setActive(true);
                    activeArrow = itemBack;

                    operation.getItem1().setActive(true);
                    if (operation.getItem2() != null) {
                        operation.getItem2().setActive(false);
                    }
                    operation.setReply(true);
                } else {
                    operation.setReply(false);
                }
                break;
            // Whichever arrow is active is cleared, even if it is not the matched one, and the
            // matched arrow is then marked inactive.
            case ArrowOperation.OP_Inactive: // Inactive
                if (itemBack != null) {
                    if (activeArrow != null) {
                        activeArrow.setActive(false);
                        activeArrow = null;
                    }
                    itemBack.setActive(false);
                    operation.getItem1().setActive(false);
                    operation.setReply(true);


                } else {
                    operation.setReply(false);
                }
                break;

            // Stored and caller copies get the same angle so they stay in step; Location below
            // does the same with the centre point.
            case ArrowOperation.OP_Rotate: // SetAngle
                if (itemBack != null) {
                    itemBack.setAngle(operation.getAngle());

                    operation.getItem1().setAngle(operation.getAngle());
                    operation.setReply(true);

                } else {
                    operation.setReply(false);
                }
                break;
            case ArrowOperation.OP_Location: // SetCenterPoint
                if (itemBack != null) {
                    itemBack.setCenterPoint(operation.getCenterPoint());

                    operation.getItem1().setCenterPoint(operation.getCenterPoint());
                    operation.setReply(true);

                } else {
                    operation.setReply(false);
                }
                break;
            // Empties the existing list in place rather than replacing it.
            case ArrowOperation.OP_Remove_All: // Empty
                arrowList.clear();
                activeArrow = null;
                operation.setReply(true);
                break;
            // The reply is true even when there are no arrows.
            case ArrowOperation.OP_Load: // GetALL
                operation.setItems(arrowList);
                operation.setReply(true);

                break;
        }
    }

    /**
     * Matches by id and returns null for a null item or an empty or null list. The active arrow is
     * checked first; otherwise the scan returns the first arrow with that id.
     */
    private ArrowItem getArrow(ArrowItem item) {
        if (arrowList == null || arrowList.size() == 0 || item == null) {
            return null;
        }
        //设置优先比较
        if (activeArrow != null && item.getId() == activeArrow.getId()) {
            return activeArrow;
        }
        for (ArrowItem compare : arrowList) {
            if (compare.getId() == item.getId()) {
                return compare;
            }
        }
        return null;
    }


    /**
     * Follows the same lookup and reply pattern as arrowOperation. Here Inactive also stores or
     * discards the text, OP_Location moves the point set by setltPoint, and there is no rotate.
     */
    public void commentOperation(CommentOperation operation) {
        CommentItem itemBack = getComment(operation.getItem1());
        switch (operation.getOp()) {
            case CommentOperation.OP_Add: // Add
                if (activeComment != null) {
                    activeComment.setActive(false);
                }
                CommentItem newComment = new CommentItem();
                commentList.add(newComment);
                activeComment = newComment;
                operation.setItem1(activeComment);
                operation.setReply(true);
                break;
            case CommentOperation.OP_Delete: // Remove
                if (itemBack != null) {
                    operation.setItemId(operation.getItem1().getId());
                    commentList.remove(itemBack);
                    if (itemBack == activeComment) {
                        activeComment = null;
                    }
                    operation.setReply(true);
                } else {
                    operation.setReply(false);

                }
                break;
            case CommentOperation.OP_Active: // SetActive
                if (itemBack != null) {
                    if (activeComment != null) {
                        activeComment.setActive(false);
                    }
                    itemBack.setActive(true);
                    activeComment = itemBack;
                    operation.getItem1().setActive(true);
                    if (operation.getItem2() != null) {
                        operation.getItem2().setActive(false);
                    }
                    operation.setReply(true);
                } else {
                    operation.setReply(false);
                }
                break;
            // activeComment is cleared before any removal below, so it can never refer to a
            // removed comment.
            case CommentOperation.OP_Inactive: // Inactive
                if (itemBack != null) {
                    if (activeComment != null) {
                        activeComment.setActive(false);
                        activeComment = null;
                    }

                    //设置为inactive时候，先判断里面内容，如果没有内容，就是去除这个item
                    if (TextUtils.isEmpty(operation.getText())) {
                        //删除啊
                        operation.getItem1().setActive(false);
                        // Removes by object; when ids repeat, only the comment that getComment
                        // returned is removed.
                        commentList.remove(itemBack);
                    } else {
                        itemBack.setActive(false);
                        itemBack.setText(operation.getText());

                        operation.getItem1().setActive(false);
                        operation.getItem1().setText(operation.getText());
                    }
                    operation.setReply(true);
                } else {
                    operation.setReply(false);
                }
                break;
            case CommentOperation.OP_Location: // SetCenterPoint
                if (itemBack != null) {
                    itemBack.setltPoint(operation.getltPoint());

                    operation.getItem1().setltPoint(operation.getltPoint());
                    operation.setReply(true);

                } else {
                    operation.setReply(false);
                }
                break;
            // Clears the list in place and drops the active comment.
            case CommentOperation.OP_Remove_All: // Empty
                commentList.clear();
                activeComment = null;
                operation.setReply(true);
                break;
            // The reply is true even for an empty list.
            case CommentOperation.OP_Load: // GetALL
                operation.setItems(commentList);
                operation.setReply(true);
                break;
        }
    }

    /**
     * Works the same way as getArrow: the active comment is checked first, then the first comment
     * with the same id is returned.
     */
    private CommentItem getComment(CommentItem item) {
        if (commentList == null || commentList.size() == 0 || item == null) {
            return null;
        }
        //设置优先比较
        if (activeComment != null && item.getId() == activeComment.getId()) {
            return activeComment;
        }
        for (CommentItem compare : commentList) {
            if (compare.getId() == item.getId()) {
                return compare;
            }
        }
        return null;
    }


    /**
     * Bodies live in fixed slots indexed by id, not in a list, and the active state is split into
     * a background flag and an arrow flag. getBody resolves item1 by its slot.
     */
    public void bodyOperation(BodyOperation operation) {
        BodyItem itemBack = getBody(operation.getItem1());
        switch (operation.getOp()) {
            case BodyOperation.OP_Add: // Add
                if (activeBody != null) {
                    activeBody.setAllActive(false);
                }
                // Add reuses the body already in slot itemId or creates one, then overwrites its
                // id, bType, type and picIndex. Example: itemId 2 with an empty slot puts a new
                // body in bodyItems[2] and makes it active.
                BodyItem newBody = bodyItems[operation.getItemId()];
                if (newBody == null) {
                    newBody = new BodyItem();
                }
                newBody.setId(operation.getItemId());
                newBody.setbType(operation.getbType());
                newBody.setType(operation.getType());
                newBody.setPicIndex(operation.getPicIndex());

                // The id was just set from itemId, so this writes the same slot that was read.
                bodyItems[newBody.getId()] = newBody;
                activeBody = newBody;
                operation.setItem1(newBody);
                operation.setReply(true);
                break;
            case BodyOperation.OP_Delete: // Remove
                if (itemBack != null) {
                    operation.setItemId(operation.getItem1().getId());
                    // Deleting empties the slot without shifting, so the other bodies keep their
                    // ids.
                    bodyItems[itemBack.getId()] = null;
                    if (itemBack == activeBody) {
                        activeBody = null;
                    }
                    operation.setReply(true);
                } else {
                    operation.setReply(false);
                }
                break;
            case BodyOperation.OP_Active: // SetActive
                if (itemBack != null) {
                    // The previous active body is deactivated only if it is a different one, so
                    // activating the same body again keeps it active.
                    if (activeBody != null && activeBody.getId() != itemBack.getId()) {
                        activeBody.setAllActive(false);
                        activeBody = null;
                    }
                    itemBack.setBgActive(true);
                    itemBack.setArrowActive(true);
                    activeBody = itemBack;

                    operation.getItem1().setBgActive(true);
                    operation.getItem1().setArrowActive(true);
                    if (operation.getItem2() != null) {
                        operation.getItem2().setAllActive(false);
                    }
                    operation.setReply(true);
                } else {
                    operation.setReply(false);
                }
                break;
            // Whichever body is active is cleared, and the caller's item is then marked fully
            // inactive.
            case BodyOperation.OP_Inactive: // Inactive
                if (itemBack != null) {
                    if (activeBody != null) {
                        activeBody.setAllActive(false);
                        activeBody = null;
                    }
                    operation.getItem1().setAllActive(false);
                    operation.setReply(true);

                } else {
                    operation.setReply(false);
                }
                break;


            // When no body is active, the matched body becomes activeBody; otherwise only its
            // arrow flag is set and activeBody stays as it is.
            case BodyOperation.OP_Arrow_Active: // SetArrowActive
                if (itemBack != null) {
                    if (activeBody != null) {
                        itemBack.setArrowActive(true);
                        operation.getItem1().setArrowActive(true);
                        operation.setReply(true);
                    } else {
                        itemBack.setArrowActive(true);
                        activeBody = itemBack;
                        operation.getItem1().setArrowActive(true);
                        operation.setReply(true);
                    }
                } else {
                    operation.setReply(false);
                }
                break;
            // This case and the two arrow cases after it change the body only while some body, not
            // necessarily this one, is active.
            case BodyOperation.OP_Arrow_Inactive: // SetArrowInActive
                if (itemBack != null) {
                    if (activeBody != null) {
                        itemBack.setArrowActive(false);
                        operation.getItem1().setArrowActive(false);
                        operation.setReply(true);
                    }
                } else {
                    operation.setReply(false);
                }
                break;
            case BodyOperation.OP_Arrow_Rotate: // SetArrowAngle
                if (itemBack != null) {
                    if (activeBody != null) {
                        itemBack.setArrowAngle(operation.getAngle());
                        operation.getItem1().setArrowAngle(operation.getAngle());
                        operation.setReply(true);
                    }
                } else {
                    operation.setReply(false);
                }
                break;
            case BodyOperation.OP_Arrow_Location: // SetArrowCenter
                if (itemBack != null) {
                    if (activeBody != null) {
                        itemBack.setArrowCenter(operation.getArrowCenter());
                        operation.getItem1().setArrowCenter(operation.getArrowCenter());
                        operation.setReply(true);
                    }
                } else {
                    operation.setReply(false);
                }
                break;
            // Moves the whole body on both copies and replies true.
            case BodyOperation.OP_Location: // SetLocation
                if (itemBack != null) {
                    itemBack.setLocation(operation.getLocation());
                    operation.getItem1().setLocation(operation.getLocation());
                    operation.setReply(true);

                } else {
                    operation.setReply(false);
                }
                break;
            // Nulls every slot but keeps the same array object.
            case BodyOperation.OP_Remove_All: // Empty
                for (int i = 0; i < Body_Max; i++) {
                    bodyItems[i] = null;
                }
                activeBody = null;
                operation.setReply(true);
                break;
            // Deactivates the matched body but leaves activeBody pointing at it.
            case BodyOperation.OP_Inactive_All: // DeSelectged
                if (itemBack != null) {
                    itemBack.setAllActive(false);
                    operation.getItem1().setAllActive(false);
                    operation.setReply(true);
                } else {
                    operation.setReply(false);
                }
                break;
            case BodyOperation.OP_Load: // GetALL
                // Holds the first occupied slot. When there is one, item1 to item4 receive slots 0
                // to 3, with null for empty slots; with all slots empty, the operation is left
                // untouched.
                BodyItem isEmpty = null;
                for (int i = 0; i < Body_Max; i++) {
                    if (bodyItems[i] != null) {
                        isEmpty = bodyItems[i];
                        break;
                    }
                }
                if (isEmpty != null) {
                    operation.setItem1(bodyItems[0]);
                    operation.setItem2(bodyItems[1]);
                    operation.setItem3(bodyItems[2]);
                    operation.setItem4(bodyItems[3]);
                    operation.setReply(true);
                }
                break;
            // Same as Location but sets no reply, since the op needs none.
            case BodyOperation.OP_Update_Location: // UpdateLocation, 不需要获取回复，直接修改
                if (itemBack != null) {
                    itemBack.setLocation(operation.getLocation());
                    operation.getItem1().setLocation(operation.getLocation());
                }
                break;
        }

    }

    /**
     * 辅助方法
     * 根据item的id，从bodyItems中取数据，优先比较 activeBody => bodyItems[] => null
     *
     * @param item item为空或id不在bodyItems范围内时返回null
     * @return
     */
    private BodyItem getBody(BodyItem item) {
        // Returns null for a null item, a negative id, an id past the array length or an empty
        // slot. Example: id 4 with four slots gives null.
        if (item == null || item.getId() < 0 || bodyItems.length <= item.getId() || bodyItems[item.getId()] == null) {
            return null;
        }

        //设置优先比较
        if (activeBody != null && item.getId() == activeBody.getId()) {
            return activeBody;
        } else {
            return bodyItems[item.getId()];
        }
    }

    /**
     * 辅助方法
     * 根据bType校验bodyId是否有效：
     * operation.getItemId()有效时取operation中的id和bType，
     * 否则从operation.getItem1中获取
     *
     * @param operation
     * @return
     */
    private boolean checkBodyId(BodyOperation operation) {
        int bodyId = -10;
        int bType = 0;
        // An itemId of 0 or more takes precedence, and item1 is used only when itemId is negative.
        // Without either, the result is false.
        if (operation.getItemId() > -1) {
            bodyId = operation.getItemId();
            bType = operation.getbType();
        } else if (operation.getItem1() != null) {
            bodyId = operation.getItem1().getId();
            bType = operation.getItem1().getbType();
        } else {
            return false;
        }

        // Allowed ids by bType: B_TYPE_1 only 0, B_TYPE_2 0 to 1, B_TYPE_4 0 to 3, and any other
        // bType fails. Example: B_TYPE_2 with id 2 gives false.
        switch (bType) {
            case BodyItem.B_TYPE_1:
                if (bodyId != 0) {
                    return false;
                }
                break;
            case BodyItem.B_TYPE_2:
                if (!(bodyId >= 0 && bodyId < 2)) {
                    return false;
                }
                break;
            case BodyItem.B_TYPE_4:
                if (!(bodyId >= 0 && bodyId < 4)) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;

    }

}
