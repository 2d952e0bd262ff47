/*
 * Backs a worklist results screen. fetchWorklistCommand queries a DICOM worklist server on a
 * background thread using the stored WorklistQueryModel, turns each returned entry into a
 * WorklistResultItemModel, and publishes the sorted list through LiveData. searchCommand narrows
 * the full fetched list by a keyword, and sortingCommand picks one of the sort options built at
 * construction; both re-sort and re-post the displayed list. Two lists are kept: resultItemModels
 * holds everything from the last fetch, and worklistResultItemModels holds what is shown. The
 * searching flag keeps a second fetch from starting while one runs, and the screen-lock LiveData
 * brackets the fetch.
 */
package com.selletix.android.pu.ViewModel.Worklist;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Framework.Define.baseDefine;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.Worklist.WorklistQueryModel;
import com.selletix.android.pu.Model.Worklist.WorklistResultItemModel;
import com.selletix.android.pu.Model.Worklist.WorklistResultSortingItemModel;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Dicom.DicomInterface;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Destination.DestinationManager;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.CharsetUtils;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.dd.plist.NSDictionary;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class WorklistResultViewModel extends ViewModel {
    /**
     * Posted true when a fetch starts and false on each of the fetch thread's return paths.
     */
    private MutableLiveData<Boolean> mLockScreen = new MutableLiveData<>();
    private MutableLiveData<List<WorklistResultItemModel>> mListViewItemModels = new MutableLiveData<>();
    private MutableLiveData<Boolean> mShowMore;
    /**
     * Set false at the start of a fetch and true only after the reply's entries have been parsed,
     * at the same moment WorklistQueryModel's last-update time is stamped.
     */
    private MutableLiveData<Boolean> mLastUpdate;
    private MutableLiveData<List<WorklistResultSortingItemModel>> mSortingItemModels;

    /**
     * List the view shows: either the whole fetch result, as the same object, or a filtered list
     * after searchCommand. This is the list that gets sorted and posted.
     */
    private LinkedList<WorklistResultItemModel> worklistResultItemModels = new LinkedList<WorklistResultItemModel>();
    private LinkedList<WorklistResultSortingItemModel> sortingItemModels;
    /**
     * Sort option used by sortingWorklistResultItemModels; prepareSortingItems sets it to the
     * first option, so it is set from construction on.
     */
    private WorklistResultSortingItemModel mCurrentSortingItemModel;

    /**
     * Every entry parsed by the last fetch. searchCommand always filters from this list, so
     * successive keywords do not narrow each other.
     */
    private LinkedList<WorklistResultItemModel> resultItemModels = new LinkedList<WorklistResultItemModel>();

    private DestinationManager destinationManager = new DestinationManager();

    private StorageManager storageManager;

    /**
     * Stops fetchWorklistCommand from starting while a fetch runs; reset on each return path of
     * the fetch thread.
     */
    private boolean searching = false;

    /**
     * Both flags start false and the sort options are built here, so the Human or Vet mode in
     * effect at construction decides whether an MRN sort option exists.
     */
    public WorklistResultViewModel() {
        mShowMore = new MutableLiveData<>();
        mShowMore.postValue(false);

        mLastUpdate = new MutableLiveData<>();
        mLastUpdate.postValue(false);

        sortingItemModels = new LinkedList<>();
        mSortingItemModels = new MutableLiveData<>();

        prepareSortingItems();
    }

    public LiveData<Boolean> getLockScreen() { return mLockScreen; }
    public LiveData<List<WorklistResultItemModel>> getListViewItemModels () { return mListViewItemModels; }
    public LiveData<Boolean> getShowMore() { return mShowMore; }
    public LiveData<Boolean> getLastUpdate() { return mLastUpdate; }
    public LiveData<List<WorklistResultSortingItemModel>> getSortingItemModels() { return mSortingItemModels; }

    /**
     * Returns at once if a fetch is running. The network query and parsing run on a new thread, so
     * results reach the view only through postValue. A non-empty keyword is applied as a search
     * once parsing ends.
     */
    public void fetchWorklistCommand(String keyword) {
        if (searching) return;
        searching = true;
        mLockScreen.postValue(true);
        mLastUpdate.postValue(false);

        // Both formats use ENGLISH symbols with '.' as the decimal separator, so the formatted
        // text can be read back by Float.parseFloat whatever the device locale. decimalFormat
        // rounds to two places and decimalFormat6 to six.
        final DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        final DecimalFormat decimalFormat6 = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        DecimalFormatSymbols otherSymbols= DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        otherSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(otherSymbols);
        decimalFormat6.setDecimalFormatSymbols(otherSymbols);
        // Search WorkList
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 1. remove search file
                StorageManager.getInstance().deleteFilesInDir(new File(StorageManager.getSearchedWorklistPath()));
                // 2. search
                WorklistQueryModel workListQueryModel = WorklistQueryModel.getModel();

                // Both lists are cleared in place. Because worklistResultItemModels may still be
                // the same object as resultItemModels from an earlier fetch, the list the view
                // holds is emptied too.
                worklistResultItemModels.clear();
                resultItemModels.clear();

                // Both parsers expect eight-digit year-month-day text and are created per fetch,
                // inside the thread.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat dateBirthFormatter = new SimpleDateFormat("yyyyMMdd");
                DicomInterface dicomUtil = ControlStub.ControlStubInterface().getDicomInterface();
                // A missing or empty timeout in the worklist settings falls back to "300", passed
                // to the DICOM layer as text.
                if (workListQueryModel.worklist.timeout != null && !workListQueryModel.worklist.timeout.isEmpty())
                    dicomUtil.setOptTimeout(workListQueryModel.worklist.timeout);
                else {
                    dicomUtil.setOptTimeout("300");
                }

                // Dates are sent with their slashes stripped, so a yyyy/MM/dd value becomes
                // yyyyMMdd. The charset index from the settings is turned into a charset by
                // CharsetUtils, and the reply comes back as a property-list dictionary.
                NSDictionary retDicom = DeviceManager.getInstance().findDicomWorkList(workListQueryModel.worklist.hostname,
                        workListQueryModel.worklist.port, null,
                        workListQueryModel.patientId, workListQueryModel.patientName,
                        workListQueryModel.spsStartDate.replace("/", ""),
                        workListQueryModel.modality,
                        workListQueryModel.procedureId,
                        workListQueryModel.worklist.localAETitle,
                        workListQueryModel.worklist.remoteAETitle,
                        workListQueryModel.spsEndDate.replace("/", ""),
                        CharsetUtils.getCharset(workListQueryModel.worklist.charset));

                // A reply without "Value" or "ItemsCount" (the query failed) ends the fetch with
                // the screen unlocked and no list posted, though both lists were already cleared
                // above.
                if (retDicom.containsKey("Value") == false) {
                    mLockScreen.postValue(false);
                    searching = false;
                    return;
                }

                NSDictionary valueDicom = (NSDictionary) retDicom.get("Value");
                if (!valueDicom.containsKey("ItemsCount")) {
                    mLockScreen.postValue(false);
                    searching = false;
                    return;
                }

                // The reply nests dictionaries: "ItemsCount" holds the count n, and the entries
                // sit under the keys "ItemsCount0" through "ItemsCount" + (n-1). Each entry
                // repeats this layout for its child attributes, which carry "target", "VR" and
                // "Value".
                int nItem = Integer.parseInt(valueDicom.get("ItemsCount").toString());
                itemLoop:
                for (int i = 0 ; i < nItem ; i++) {
                    NSDictionary itemDicom = (NSDictionary)valueDicom.get("ItemsCount" + i);
                    int nChildItem = Integer.parseInt(itemDicom.get("ItemsCount").toString());

                    Log.i("findDicomWorkList", "Name = " + itemDicom.get("Name"));

                    WorklistResultItemModel item = new WorklistResultItemModel();

                    // Defaults mean search and the ID and name comparators see empty strings
                    // rather than nulls when an entry lacks those attributes. Birth dates and lmp
                    // start as BirthUtil's not-set marker.
                    item.id_string = "";
                    item.name = "";
                    item.mrn = "";
                    item.puVet.birth = BirthUtil.DateBirthNotSet();
                    item.puPatient.birth = BirthUtil.DateBirthNotSet();
                    item.puPatient.lmp = BirthUtil.DateBirthNotSet();

                    for (int y = 0 ; y < nChildItem ; y++) {

                        NSDictionary childItem = (NSDictionary)itemDicom.get("ItemsCount" + y);
                        String sex = "";
                        Log.i("findDicomWorkList", "Target=" + childItem.get("target") + " VR=" + childItem.get("VR") + " Value=" + childItem.get("Value"));

                        String tagName = "";
                        if (childItem.get("target") != null) {
                            tagName = childItem.get("target").toString();

                            // The value is stored as id_string. In Human mode it always becomes
                            // puPatient.idFromWorklist. It is also copied to puPatient.mrn and
                            // item.mrn when the worklist's idApplyFor is "mrn", and to
                            // puPatient.mrn alone when the MRN-as-ID setting is on. In Vet mode it
                            // goes only to puVet.idFromWorklist.
                            if (tagName.equals("(0010,0020)")) {
                                if (childItem.get("Value") != null) {
                                    String id_string = childItem.get("Value").toString();
                                    item.id_string = id_string;

                                    if (HumanVetManager.getInstance().isCurrentHumanMode()) {

                                        if ((workListQueryModel.worklist.idApplyFor != null) && workListQueryModel.worklist.idApplyFor.equals("mrn")) {
                                            item.puPatient.mrn = id_string;
                                            item.mrn = id_string;
                                        }
                                            item.puPatient.idFromWorklist = id_string;
                                        if (CommonSettings.getMRNasID_whenTransDICOM()) {
                                            item.puPatient.mrn = id_string;
                                        }
                                    } else {
                                        item.puVet.idFromWorklist = id_string;
                                    }
                                }
                            }

                            // Name text is split on '^'. Human mode takes parts 0, 1 and 2 as
                            // last, first and middle name, ignores any further parts, and lets
                            // NameComponent build the display name.
                            if (tagName.equals("(0010,0010)")) {
                                if (childItem.get("Value") != null) {
                                    String tmpname = childItem.get("Value").toString();

                                    if (HumanVetManager.getInstance().isCurrentHumanMode()) {

                                        if (childItem.get("Value") != null) {
                                            String tmpNameParsing[] = tmpname.split("\\^");
                                            for (int j = 0 ; j < tmpNameParsing.length ; j++) {
                                                if (j == 0)
                                                    item.puPatient.last_name = tmpNameParsing[0];
                                                if (j == 1)
                                                    item.puPatient.first_name = tmpNameParsing[1];
                                                if (j == 2)
                                                    item.puPatient.middle_name = tmpNameParsing[2];
                                            }
                                        }
                                        NameComponent component = new NameComponent(item.puPatient);
                                        item.name = component.formattedName();
                                    } else {
                                        if (childItem.get("Value") != null) {
                                            // Vet mode takes part 0 as the owner and part 1 as the
                                            // animal's name; further parts are ignored.
                                            String tmpNameParsing[] = tmpname.split("\\^");
                                            for (int j = 0 ; j < tmpNameParsing.length ; j++) {
                                                if (j == 0)
                                                    item.puVet.owner = tmpNameParsing[0];
                                                if (j == 1)
                                                    item.puVet.name = tmpNameParsing[1];
                                            }
                                        }
                                        // The display name joins whichever parts are non-empty:
                                        // "A^B" gives "A,B", "A" alone gives "A", and "^B" gives
                                        // "B".
                                        if (item.puVet.name.equals("") && item.puVet.owner.equals("")) {
                                            item.name = "";
                                        } else if (item.puVet.name.equals("") && !item.puVet.owner.equals("")) {
                                            item.name = item.puVet.owner;
                                        } else if (!item.puVet.name.equals("") && item.puVet.owner.equals("")) {
                                            item.name = item.puVet.name;
                                        } else {
                                            item.name = item.puVet.owner + "," + item.puVet.name;
                                        }
                                    }
                                }
                            }

                            // Text that fails to parse leaves item.date null instead of dropping
                            // the entry.
                            if (tagName.equals("(0040,0002)")) {
                                if (childItem.get("Value") != null) {
                                    String tmpdate = childItem.get("Value").toString();

                                    try {
                                        item.date = dateFormatter.parse(tmpdate);
                                    } catch (Exception e) {
                                            item.date = null;
                                    }
                                }
                            }

                            // Overwrites item.mrn, so when the ID attribute also copied a value
                            // there, whichever of the two comes later in the entry wins.
                            if (tagName.equals("(0010,1002)")) {
                                if (childItem.get("Value") != null) {
                                    item.mrn = childItem.get("Value").toString();
                                }
                            }

                            // Codes are trimmed and matched exactly. Human mode maps O, M and F;
                            // Vet mode maps O, M, CM and SF. Any other code leaves the sex field
                            // as it was.
                            if (tagName.equals("(0010,0040)")) {
                                if (childItem.get("Value") != null) {
                                    sex = childItem.get("Value").toString().trim();

                                    if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                                        if (sex.contentEquals("O"))
                                            item.puPatient.sex = Constants.kPUSexUnknown;
                                        if (sex.contentEquals("M"))
                                            item.puPatient.sex = Constants.kPUSexMale;
                                        if (sex.contentEquals("F"))
                                            item.puPatient.sex = Constants.kPUSexFemale;
                                    } else {
                                        if (sex.contentEquals("O"))
                                            item.puVet.sex = Constants.kPUVetSexUnknown;
                                        if (sex.contentEquals("M"))
                                            item.puVet.sex = Constants.kPUVetSexMale;
                                        if (sex.contentEquals("CM"))
                                            item.puVet.sex = Constants.kPUVetSexCastratedMale;
                                        if (sex.contentEquals("SF"))
                                            item.puVet.sex = Constants.kPUVetSexSpayedFemale;
                                    }
                                }
                            }

                            // A parse failure is only printed, so the birth date keeps the not-set
                            // marker assigned above.
                            if (tagName.equals("(0010,0030)")) {
                                if (childItem.get("Value") != null) {
                                    String tmpBirthDate = childItem.get("Value").toString();

                                    if (tmpBirthDate != "") {
                                        try {
                                            if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                                                item.puPatient.birth = dateBirthFormatter.parse(tmpBirthDate);
                                            } else {
                                                item.puVet.birth = dateBirthFormatter.parse(tmpBirthDate);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // Only text matching baseDefine.PatternDouble is used, and only in
                            // Human mode. The value is scaled by 100 and rounded to two places
                            // through decimalFormat before being read back, so "1.75" gives 175.0.
                            if (tagName.equals("(0010,1020)")) {
                                if (childItem.get("Value") != null) {
                                    String tmpHeight = childItem.get("Value").toString().trim();
                                    if (!TextUtils.isEmpty(tmpHeight) && baseDefine.PatternDouble.matcher(tmpHeight).matches()) {
                                        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                                            item.puPatient.height = Float.parseFloat(decimalFormat.format(Float.parseFloat(tmpHeight) * 100));
                                        }
                                    }
                                }
                            }

                            if (tagName.equals("(0010,1030)")) {
                                if (childItem.get("Value") != null) {
                                    String tmpWeight = childItem.get("Value").toString().trim();

                                    // Human weight is rounded to two places and kept as a float,
                                    // so "70.5" gives 70.5. Vet weight is rounded to six places
                                    // and kept as Float.toString text, so "3.2" becomes "3.200000"
                                    // and then "3.2".
                                    if (!tmpWeight.equals("") && baseDefine.PatternDouble.matcher(tmpWeight).matches()) {
                                        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                                            item.puPatient.weight = Float.parseFloat(decimalFormat.format(Float.parseFloat(tmpWeight)));
                                        } else {
                                            String weight = Float.toString(Float.parseFloat(decimalFormat6.format(Float.parseFloat(tmpWeight))));
                                            item.puVet.weight = weight;
                                        }
                                    }
                                }
                            }

                            // The accession number, address and phone below are kept only in Human
                            // mode.
                            if (tagName.equals("(0008,0050)")) {
                                if (childItem.get("Value") != null) {
                                    if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                                        item.puPatient.accession_number = childItem.get("Value").toString();
                                    }
                                }
                            }

                            if (tagName.equals("(0010,1040)")) {
                                if (childItem.get("Value") != null) {
                                    if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                                        item.puPatient.address = childItem.get("Value").toString();
                                    }
                                }
                            }

                            if (tagName.equals("(0010,2154)")) {
                                if (childItem.get("Value") != null) {
                                    if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                                        item.puPatient.phone = childItem.get("Value").toString();
                                    }
                                }
                            }
                        } else {
                            // an entry with a child item lacking a target is not added to the results
                            continue itemLoop;
                        }
                    }
                    // Each finished entry is appended. Pointing worklistResultItemModels at the
                    // same list means the sort that follows also reorders resultItemModels.
                    resultItemModels.add(item);
                    worklistResultItemModels = resultItemModels;
                }
                // Posts the sorted full list first; a non-empty keyword then posts a filtered,
                // sorted list in its place.
                sortingWorklistResultItemModels();
                if (keyword != null && !keyword.isEmpty()) {
                    searchCommand(keyword);
                }

                // Reached only when the reply carried an item count, so the last-update time and
                // flag mark a completed query, including one with zero entries.
                WorklistQueryModel.setLastUpdate(new Date());
                mLastUpdate.postValue(true);
                mLockScreen.postValue(false);
                searching = false;
            }
        }).start();
    }

    /**
     * Filters resultItemModels, not the displayed list, keeping entries whose MRN, ID or name
     * contains text, ignoring case. The else-if chain adds each entry at most once. Null fields
     * are replaced by "" in the models themselves. An empty text matches every entry, because
     * indexOf("") is 0. The result becomes the displayed list and is sorted with the current
     * option and posted.
     */
    public void searchCommand(String text) {
        LinkedList<WorklistResultItemModel> tempArray = new LinkedList<>();
        if  (resultItemModels != null && resultItemModels.size() > 0) {
            for (WorklistResultItemModel itemModel : resultItemModels) {
                if (itemModel.mrn == null)
                    itemModel.mrn = "";
                if (itemModel.name == null)
                    itemModel.name = "";
                if (itemModel.id_string == null)
                    itemModel.id_string = "";
                if (itemModel.mrn.toUpperCase().indexOf(text.toUpperCase()) != -1) {
                    tempArray.add(itemModel);
                } else if (itemModel.id_string.toUpperCase().indexOf(text.toUpperCase()) != -1) {
                    tempArray.add(itemModel);
                } else if (itemModel.name.toUpperCase().indexOf(text.toUpperCase()) != -1) {
                    tempArray.add(itemModel);
                }
            }
        }
        worklistResultItemModels = tempArray;
        sortingWorklistResultItemModels();
    }

    /**
     * Only forwards the flag to the view; sortingCommand also posts false here.
     */
    public void showMoreCommand(boolean bshow) {
        mShowMore.postValue(bshow);
    }

    /**
     * index follows the order built in prepareSortingItems: in Human mode 0 is ID, 1 is MRN and 2
     * is name; in Vet mode 0 is ID and 1 is name. Choosing the option already selected does
     * nothing. Otherwise exactly one option ends up selected, the displayed list is re-sorted and
     * posted, the options are posted, and mShowMore is posted false.
     */
    public void sortingCommand(int index) {
        WorklistResultSortingItemModel itemModel = sortingItemModels.get(index);
        if (itemModel.selected)
            return;

        for(WorklistResultSortingItemModel sortingItemModel : sortingItemModels) {
            sortingItemModel.selected = false;
        }

        itemModel.selected = true;
        mCurrentSortingItemModel = itemModel;
        sortingWorklistResultItemModels();
        mSortingItemModels.postValue(sortingItemModels);
        mShowMore.postValue(false);
    }

    /**
     * Builds the options in display order: ID descending, selected by default; MRN ascending, only
     * in Human mode; then name ascending. The sorting_by values 1, 2 and 3 pick the key in the
     * comparator.
     */
    private void prepareSortingItems() {
        WorklistResultSortingItemModel itemModel = new WorklistResultSortingItemModel();
        itemModel.sorting_by = 1;
        itemModel.ascending = false;
        itemModel.selected = true;
        sortingItemModels.add(itemModel);

        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            WorklistResultSortingItemModel mrnItemModel = new WorklistResultSortingItemModel();
            mrnItemModel.sorting_by = 2;
            mrnItemModel.ascending = true;
            mrnItemModel.selected = false;
            sortingItemModels.add(mrnItemModel);
        }

        WorklistResultSortingItemModel nameItemModel = new WorklistResultSortingItemModel();
        nameItemModel.sorting_by = 3;
        nameItemModel.ascending = true;
        nameItemModel.selected = false;
        sortingItemModels.add(nameItemModel);

        mSortingItemModels.postValue(sortingItemModels);

        mCurrentSortingItemModel = itemModel;
    }

    /**
     * Sorts worklistResultItemModels in place, which also reorders resultItemModels while the two
     * are the same list, then posts it. It runs on the fetch thread or on the caller's thread,
     * hence postValue.
     */
    private void sortingWorklistResultItemModels() {
        WorklistResultItemModelSortComparator comparator = new WorklistResultItemModelSortComparator(mCurrentSortingItemModel);
        Collections.sort(worklistResultItemModels, comparator);
        mListViewItemModels.postValue(worklistResultItemModels);
    }

    /**
     * Orders items by the key chosen by itemModel.sorting_by, using compareToIgnoreCase;
     * descending order is produced by swapping the operands. An unknown sorting_by yields 0 for
     * every pair, and because Collections.sort is stable the order stays unchanged.
     */
    class WorklistResultItemModelSortComparator implements Comparator {
        WorklistResultSortingItemModel itemModel;

        public WorklistResultItemModelSortComparator(WorklistResultSortingItemModel itemModel) {
            this.itemModel = itemModel;
        }

        private WorklistResultItemModelSortComparator() {}

        @Override
        public int compare(Object o1, Object o2) {
            WorklistResultItemModel item1 = (WorklistResultItemModel) o1;
            WorklistResultItemModel item2 = (WorklistResultItemModel) o2;

            int alias_compare_result = 0;
            switch (itemModel.sorting_by) {
                case 1: {
                    if (!itemModel.ascending)
                        alias_compare_result = item2.id_string.compareToIgnoreCase(item1.id_string);
                    else
                        alias_compare_result = item1.id_string.compareToIgnoreCase(item2.id_string);
                }
                break;
                case 2: {
                    // Null MRNs are written back as "" on the items themselves before comparing.
                    if (item2.mrn == null)
                        item2.mrn = "";
                    if (item1.mrn == null)
                        item1.mrn = "";
                    if (!itemModel.ascending)
                        alias_compare_result = item2.mrn.compareToIgnoreCase(item1.mrn);
                    else
                        alias_compare_result = item1.mrn.compareToIgnoreCase(item2.mrn);
                }
                break;
                case 3: {
                    if (!itemModel.ascending)
                        alias_compare_result = item2.name.compareToIgnoreCase(item1.name);
                    else
                        alias_compare_result = item1.name.compareToIgnoreCase(item2.name);
                }
            }
            return alias_compare_result;
        }
    }

    private final static String MATCHES_DOUBLE = "^(([0-9]+\\.[0-9]*[1-9][0-9]*)|([0-9]*[1-9][0-9]*\\.[0-9]+)|([0-9]*[1-9][0-9]*))$";
}
