/*
 * Backs the archive list screen. fetchArchivesCommand reads every patient archive from storage on
 * a worker thread, turns each into a display row for human or vet mode, sorts the rows and can
 * filter them. Two lists are shared: mPatientArchives holds the storage records and
 * archiveItemModels holds the rows shown and their selection flags. Search, delete and export
 * match rows back to those records by archivesDirectoryPath, so they depend on a fetch having set
 * mPatientArchives first. Commands that touch either list synchronize on this instance. Results
 * reach the UI through LiveData posts, and export builds ExportTaskParam lists for the selected
 * rows.
 */
package com.selletix.android.pu.ViewModel.Archive;

import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Archive.ArchiveItemModel;
import com.selletix.android.pu.Model.Archive.ArchiveSortingItemModel;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;
import com.selletix.android.pu.Model.Patient.PUPatientArchives;
import com.selletix.android.pu.Model.Patient.PUPatientRecordArchive;
import com.selletix.android.pu.Model.Patient.PUPatientRoundArchive;
import com.selletix.android.pu.Model.Patient.PUVet;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Utils.Destination.DestinationManager;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.DestinationCategory;
import com.selletix.android.pu.Utils.Service.Export.ExportTaskParam;
import com.selletix.android.pu.Utils.Service.Export.PdfEndExamExportRequest;
import com.selletix.android.pu.Utils.Service.Export.PdfExportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class ArchiveViewModel extends ViewModel {

    private static final String TAG = "ArchiveViewModel";

    /**
     * Records returned by the last fetch. Delete removes entries from it, search rebuilds rows
     * from it, and export and the Bluetooth helpers look up a selected row's files here by
     * directory path.
     */
    private List<PUPatientArchives> mPatientArchives;   //全部归档

    /**
     * Each post sends archiveItemModels itself, not a copy, so observers hold the same list object
     * that later commands sort and change in place.
     */
    private MutableLiveData<List<ArchiveItemModel>> mListViewItemModels;    //listView要显示的
    /**
     * Rows in their current sorted and filtered order. The index passed to itemLongPressCommand
     * refers to this order, and the row objects carry the selected flags.
     */
    private LinkedList<ArchiveItemModel> archiveItemModels;

    /**
     * True while at least one row is selected; itemLongPressCommand recomputes it after every
     * toggle.
     */
    private MutableLiveData<Boolean> mDeleteMode;
    /**
     * True only when no row is left unselected.
     */
    private MutableLiveData<Boolean> mAllSelected;
    /**
     * Visibility of the sort menu; sortingCommand closes it after a choice.
     */
    private MutableLiveData<Boolean> mShowMore;
    private MutableLiveData<Boolean> mDeleting;
    /**
     * Fetch posts false here, so each reload hides the extra destinations.
     */
    private MutableLiveData<Boolean> mShowMoreDestination = new MutableLiveData<>();

    private MutableLiveData<List<DestinationItemModel>> mExportDestinations = new MutableLiveData<>();
    /**
     * The field initializer is replaced at once by the constructor, and again by
     * fetchDestinations.
     */
    private LinkedList<DestinationItemModel> exportDestinationList = new LinkedList<>();

    /**
     * Order is patient id, then MRN (human mode only), then name. In vet mode the name entry
     * therefore sits at index 1, and sortingCommand indexes into this list.
     */
    private LinkedList<ArchiveSortingItemModel> sortingItemModels;
    private MutableLiveData<List<ArchiveSortingItemModel>> mSortingItemModels;

    /**
     * Starts as the patient-id entry from prepareSortingItems; every sort of the rows uses it.
     */
    private ArchiveSortingItemModel mCurrentArchiveSortingItemModel;  //当前的归档排序状态

    private StorageManager storageManager = StorageManager.getInstance();

    /**
     * Volatile so that the worker thread's reset is seen by the thread that calls
     * fetchArchivesCommand next; while it is true, further fetch requests return at once.
     */
    private volatile boolean mDoingFetchArchives;

    /**
     * Adds the Bluetooth, email and add entries unconditionally, unlike fetchDestinations, which
     * offers Bluetooth and email only when selected rows have something to send.
     */
    public ArchiveViewModel() {
        exportDestinationList = new DestinationManager().getExportDestinations();
        DestinationItemModel bluetooth = new DestinationItemModel();
        bluetooth.type = DestinationCategory.BLUETOOTH.getType();
        exportDestinationList.add(bluetooth);

        DestinationItemModel email = new DestinationItemModel();
        email.type = DestinationCategory.EMAIL.getType();
        exportDestinationList.add(email);

        DestinationItemModel add = new DestinationItemModel();
        add.type = DestinationCategory.ADD.getType();
        exportDestinationList.add(add);

        // postValue delivers on the main thread later, so getValue() on these LiveData can still
        // return null right after construction.
        this.mDeleting = new MutableLiveData<>();
        this.mDeleting.postValue(false);
        this.mListViewItemModels = new MutableLiveData<>();
        this.archiveItemModels = new LinkedList<>();
        this.mDeleteMode = new MutableLiveData<>();
        this.mDeleteMode.postValue(false);
        this.mAllSelected = new MutableLiveData<>();
        this.mAllSelected.postValue(false);
        this.mShowMore = new MutableLiveData<>();
        this.mShowMore.postValue(false);
        this.sortingItemModels = new LinkedList<>();
        this.mSortingItemModels = new MutableLiveData<>();
        // Must run after sortingItemModels and mSortingItemModels exist, because it fills and
        // posts them and sets the current sort entry.
        this.prepareSortingItems();

        mShowMoreDestination.postValue(false);
        mExportDestinations.postValue(exportDestinationList);
    }

    public LiveData<List<ArchiveItemModel>> getListViewItemModels(){
        return this.mListViewItemModels;
    }

    public LiveData<Boolean> getDeleteMode(){
        return this.mDeleteMode;
    }

    public LiveData<Boolean> getAllSelected(){
        return this.mAllSelected;
    }

    public LiveData<Boolean> getShowMore(){
        return this.mShowMore;
    }

    public LiveData<List<ArchiveSortingItemModel>> getSortingItemModels(){
        return this.mSortingItemModels;
    }

    public LiveData<Boolean> getDeleting(){
        return this.mDeleting;
    }

    public LiveData<Boolean> getShowMoreDestination(){
        return this.mShowMoreDestination;
    }

    public LiveData<List<DestinationItemModel>> getExportDestinations(){
        return this.mExportDestinations;
    }

    /**
     * Bluetooth and email are offered only if the selected rows yield at least one rawi file or
     * one end-exam PDF request. The add entry always goes last. The || short-circuits: with, say,
     * two rawi files selected, the PDF requests are never built.
     */
    public void fetchDestinations(Context context, TextView textView){
        exportDestinationList= new DestinationManager().getExportDestinations();
        if(bluetoothExportFilePath().size()>0 || bluetoothExportPdfPath(context,textView).size() > 0){
            DestinationItemModel bluetooth = new DestinationItemModel();
            bluetooth.type = DestinationCategory.BLUETOOTH.getType();
            exportDestinationList.add(bluetooth);

            DestinationItemModel email = new DestinationItemModel();
            email.type = DestinationCategory.EMAIL.getType();
            exportDestinationList.add(email);
        }

        DestinationItemModel add = new DestinationItemModel();
        add.type = DestinationCategory.ADD.getType();
        exportDestinationList.add(add);
        mExportDestinations.postValue(exportDestinationList);
    }

    /**
     * Clears selection and delete-mode flags up front, then does the storage read and row building
     * off the calling thread.
     */
    public void fetchArchivesCommand(String parSearchText){

        // The check and the set are separate steps, so this guard only drops requests made while a
        // fetch is already running.
        if(this.mDoingFetchArchives) {
            return;
        }
        this.mDoingFetchArchives = true;

        this.mAllSelected.postValue(false);
        this.mDeleteMode.postValue(false);

        this.mShowMoreDestination.postValue(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PUPatientArchives> archives = storageManager.archivesForOverview();
                // On a null or empty result the previous rows stay as they were. An empty result
                // is still kept as the archive list, so a later search finds nothing.
                if(archives == null) {
                    mDoingFetchArchives = false;
                    return;
                }

                if(archives.size() <= 0){       //无归档
                    mPatientArchives = archives;
                    mDoingFetchArchives = false;
                    return;
                }

                // The rows are built into a local list and swapped in under the lock below, so
                // synchronized commands never see a half-filled list.
                final LinkedList<ArchiveItemModel> rows = new LinkedList<>();

                for (PUPatientArchives archive : archives){
                    // The mode is read for each archive. A human row keeps the archive even when
                    // PatientManager has no patient for its UUID.
                    if(HumanVetManager.getInstance().isCurrentHumanMode()) {
                        PUPatient patient = PatientManager.getInstance().getPatient(archive.patientUUID);
                        ArchiveItemModel archiveItemModel = new ArchiveItemModel();
                        archiveItemModel.id_string = archive.patientUUID;
                        // Falls back to the archive's UUID when there is no patient or no worklist
                        // id, so patientId is never null for sorting or search.
                        if(patient != null && patient.idFromWorklist != null) {
                            archiveItemModel.patientId = patient.idFromWorklist;
                        } else {
                            archiveItemModel.patientId = archive.patientUUID;
                        }

                        archiveItemModel.archivesDirectoryPath = archive.archivesDirectoryPath;
                        // Flags the row whose UUID matches the patient currently open in
                        // HumanVetManager.
                        if (archive.patientUUID.contentEquals(HumanVetManager.getInstance().currentPatientUUID())) {
                            archiveItemModel.checking = true;
                        } else {
                            archiveItemModel.checking = false;
                        }

                        // Without a patient, date, name and mrn are not set here and keep whatever
                        // ArchiveItemModel starts with.
                        if (patient != null) {
                            archiveItemModel.date = patient.date;
                            archiveItemModel.name = new NameComponent(patient).formattedName();

                            if (patient.mrn != null) {
                                archiveItemModel.mrn = patient.mrn;
                            } else {
                                archiveItemModel.mrn = "";
                            }
                        }

                        archiveItemModel.images = archive.patientArchives.size();
                        // Labor data shows only when the China SonoEye UI function is off.
                        // laborRecordNum is then the number of record archives, or 0 when the
                        // archive has no labor path data.
                        if (!FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
                            archiveItemModel.hasLaborData = archive.haveLaborPathData;
                            archiveItemModel.laborRecordNum = archive.haveLaborPathData ? archive.patientRecordArchives.size() : 0;
                        } else {
                            archiveItemModel.hasLaborData = false;
                            archiveItemModel.laborRecordNum = 0;
                        }

                        rows.add(archiveItemModel);
                    } else {
                        // Vet rows never carry labor data. Like the human branch, a row is still
                        // added when no vet is found.
                        PUVet vet = VetManager.getInstance().getVet(archive.patientUUID);

                        ArchiveItemModel archiveItemModel = new ArchiveItemModel();
                        archiveItemModel.hasLaborData = false;
                        archiveItemModel.laborRecordNum = 0;
                        archiveItemModel.id_string = archive.patientUUID;
                        if(vet != null && vet.idFromWorklist != null) {
                            archiveItemModel.patientId = vet.idFromWorklist;
                        } else {
                            archiveItemModel.patientId = archive.patientUUID;
                        }

                        archiveItemModel.archivesDirectoryPath = archive.archivesDirectoryPath;
                        if (archive.patientUUID.contentEquals(HumanVetManager.getInstance().currentPatientUUID())) {
                            archiveItemModel.checking = true;
                        } else {
                            archiveItemModel.checking = false;
                        }

                        if (vet != null) {
                            archiveItemModel.date = vet.date;

                            // The value set here is replaced in every branch below. Examples:
                            // owner "Smith" with name "Rex" gives "Smith,Rex"; owner "Smith" with
                            // an empty name gives "Smith"; both empty gives "".
                            archiveItemModel.name = vet.name;
                            if (vet.name.equals("") && vet.owner.equals("")) {
                                archiveItemModel.name = "";
                            } else {
                                if (vet.name.equals("") && !vet.owner.equals("")) {
                                    archiveItemModel.name = vet.owner;
                                } else if (!vet.name.equals("") && vet.owner.equals("")) {
                                    archiveItemModel.name = vet.name;
                                } else {
                                    archiveItemModel.name = vet.owner + "," + vet.name;
                                }
                            }

                            if (vet.mrn != null) {
                                archiveItemModel.mrn = vet.mrn;
                            } else {
                                archiveItemModel.mrn = "";
                            }

                            // Unlike the human branch, the image count is set only when the vet
                            // record exists.
                            archiveItemModel.images = archive.patientArchives.size();
                        }

                        rows.add(archiveItemModel);
                    }
                }

                // Both lists are replaced, sorted and filtered under the same lock the UI commands
                // take, so they never mix the old records with the new rows.
                synchronized (ArchiveViewModel.this) {
                    mPatientArchives = archives;
                    archiveItemModels = rows;
                    // Posts the full sorted list. If search text follows, the filtered list is
                    // posted after it, so observers can receive both in turn.
                    sortingArchiveItemModels();

                    // An empty or null search text skips filtering and leaves every fetched row in
                    // place.
                    if(parSearchText != null && !parSearchText.isEmpty()) {
                        searchCommand(parSearchText);
                    }
                }

                // Cleared outside the lock; the early returns above clear it too, so one failed
                // read does not block later fetches.
                mDoingFetchArchives = false;
            }
        }).start();
    }

    /**
     * Rebuilds rows from mPatientArchives instead of filtering the current rows, so each search
     * starts from the full set. Rows are new objects, so earlier selections are lost.
     * unselectAllCommand first posts the delete-mode and all-selected flags as false. Records
     * whose patient or vet is not found are left out, unlike in fetch.
     */
    public synchronized void searchCommand(String parSearchText){
        unselectAllCommand();

        archiveItemModels = new LinkedList<>();

        for (PUPatientArchives archive : mPatientArchives){
            ArchiveItemModel archiveItemModel;
            if(HumanVetManager.getInstance().isCurrentHumanMode()){
                PUPatient patient = PatientManager.getInstance().getPatient(archive.patientUUID);
                if(patient != null) {
                    archiveItemModel = new ArchiveItemModel();
                    archiveItemModel.id_string = archive.patientUUID;
                    if(patient.idFromWorklist != null) {
                        archiveItemModel.patientId = patient.idFromWorklist;
                    } else {
                        archiveItemModel.patientId = archive.patientUUID;
                    }

                    if(archive.patientUUID.contentEquals(HumanVetManager.getInstance().currentPatientUUID())){
                        archiveItemModel.checking = true;
                    } else {
                        archiveItemModel.checking = false;
                    }

                    if(patient.mrn != null) {
                        archiveItemModel.mrn = patient.mrn;
                    } else {
                        archiveItemModel.mrn = "";
                    }

                    archiveItemModel.date = patient.date;
                    archiveItemModel.name = new NameComponent(patient).formattedName();
                    archiveItemModel.archivesDirectoryPath = archive.archivesDirectoryPath;

                    archiveItemModel.images = archive.patientArchives.size();

                    if (!FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
                        archiveItemModel.hasLaborData = archive.haveLaborPathData;
                        archiveItemModel.laborRecordNum = archive.haveLaborPathData ? archive.patientRecordArchives.size() : 0;
                    } else {
                        archiveItemModel.hasLaborData = false;
                        archiveItemModel.laborRecordNum = 0;
                    }

                    // Case-insensitive substring match, tested on MRN, then patient id, then name;
                    // the first hit keeps the row. Example: "ab1" matches MRN "XAB123" and the
                    // other fields are not checked. An empty search text matches everything,
                    // because indexOf("") returns 0.
                    if(archiveItemModel.mrn.toLowerCase().indexOf(parSearchText.toLowerCase()) == -1){
                        if(archiveItemModel.patientId.toLowerCase().indexOf(parSearchText.toLowerCase()) == -1){
                            if(archiveItemModel.name.toLowerCase().indexOf(parSearchText.toLowerCase()) != -1){
                                archiveItemModels.add(archiveItemModel);
                            }

                        } else {
                            archiveItemModels.add(archiveItemModel);
                        }

                    } else {
                        archiveItemModels.add(archiveItemModel);
                    }
                }
            }else {
                // In this branch the name is vet.name alone, not the owner-and-name form built in
                // fetch, so an owner's name matches only if it appears in the MRN or id. Labor
                // fields are not set here.
                PUVet vet = VetManager.getInstance().getVet(archive.patientUUID);
                if (vet != null) {
                    archiveItemModel = new ArchiveItemModel();
                    archiveItemModel.id_string = archive.patientUUID;
                    if(vet.idFromWorklist != null) {
                        archiveItemModel.patientId = vet.idFromWorklist;
                    } else {
                        archiveItemModel.patientId = archive.patientUUID;
                    }

                    if (archive.patientUUID.contentEquals(HumanVetManager.getInstance().currentPatientUUID())) {
                        archiveItemModel.checking = true;
                    } else {
                        archiveItemModel.checking = false;
                    }

                    archiveItemModel.date = vet.date;

                    if (vet.mrn != null) {
                        archiveItemModel.mrn = vet.mrn;
                    } else {
                        archiveItemModel.mrn = "";
                    }

                    archiveItemModel.name = vet.name;
                    archiveItemModel.archivesDirectoryPath = archive.archivesDirectoryPath;
                    archiveItemModel.images = archive.patientArchives.size();

                    if (archiveItemModel.mrn.toLowerCase().indexOf(parSearchText.toLowerCase()) == -1) {
                        if (archiveItemModel.patientId.toLowerCase().indexOf(parSearchText.toLowerCase()) == -1) {
                            if (archiveItemModel.name.toLowerCase().indexOf(parSearchText.toLowerCase()) != -1) {
                                archiveItemModels.add(archiveItemModel);
                            }

                        } else {
                            archiveItemModels.add(archiveItemModel);
                        }

                    } else {
                        archiveItemModels.add(archiveItemModel);
                    }

                }
            }
        }

        // Sorts with the current entry and posts the filtered rows.
        sortingArchiveItemModels();
    }

    /**
     * Toggles one row, then derives both flags in one pass: deleteMode if any row is selected,
     * allSelected if none is unselected. Example: three rows, one toggled on, gives deleteMode
     * true and allSelected false. parIndex must be within the current rows.
     */
    public synchronized void itemLongPressCommand(int parIndex){
        //修改状态，并更新deleteMode的值
        boolean selected = this.archiveItemModels.get(parIndex).selected;
        this.archiveItemModels.get(parIndex).selected = !selected;

        boolean deleteMode = false;
        boolean allSelected = true;
        for (ArchiveItemModel model : this.archiveItemModels) {
            if(model.selected) {
                deleteMode = true;
            } else {
                allSelected = false;
            }
        }

        this.mDeleteMode.postValue(deleteMode);
        this.mAllSelected.postValue(allSelected);
        this.mListViewItemModels.postValue(this.archiveItemModels);
    }

    public synchronized void selectAllCommand(){
        // On an empty list nothing is posted, so both flags keep their previous values.
        if(this.archiveItemModels.size() == 0){
            return;
        }

        this.mDeleteMode.postValue(true);
        this.mAllSelected.postValue(true);

        for (ArchiveItemModel model : this.archiveItemModels) {
            model.selected = true;
        }

        this.mListViewItemModels.postValue(this.archiveItemModels);
    }

    public synchronized void unselectAllCommand(){
        // Same empty-list rule as selectAllCommand.
        if(this.archiveItemModels.size() == 0){
            return;
        }

        this.mDeleteMode.postValue(false);
        this.mAllSelected.postValue(false);

        for (ArchiveItemModel model : this.archiveItemModels) {
            model.selected = false;
        }

        this.mListViewItemModels.postValue(this.archiveItemModels);
    }

    /**
     * Splits the rows into directory paths to delete and rows to keep. mDeleting stays true until
     * the storage listener reports the end.
     */
    public synchronized void deleteCommand(){
        this.mDeleting.postValue(true);

        final LinkedList<String> deletePath = new LinkedList<>();
        final LinkedList<ArchiveItemModel> listViewItemModels = new LinkedList<>();

        int count = this.archiveItemModels.size();
        for (int i = 0; i < count; i++) {
            ArchiveItemModel archiveItemModel = this.archiveItemModels.get(i);
            if(archiveItemModel.selected){
                deletePath.add(archiveItemModel.archivesDirectoryPath);
                // The log keeps only the path after StorageManager.outAlbum. If outAlbum is not in
                // the path, indexOf gives -1 and the substring starts at outAlbum.length() - 1.
                LogUtils.f(TAG, "delete archive path:" + archiveItemModel.archivesDirectoryPath.substring(archiveItemModel.archivesDirectoryPath.indexOf(StorageManager.outAlbum) + StorageManager.outAlbum.length()));

            } else {
                listViewItemModels.add(archiveItemModel);
            }
        }

        // onFinish takes the lock because it replaces both shared lists. The rows it installs are
        // the unselected rows captured when deleteCommand ran.
        storageManager.deleteArchiveDirectorys(deletePath, new StorageManager.OnDeleteListener() {
            @Override
            public void onFinish() {
                synchronized (ArchiveViewModel.this) {
                    LinkedList<PUPatientArchives> updateArchives = new LinkedList<>();
                    int count = mPatientArchives.size();
                    for (int i = 0; i < count; i++) {
                        PUPatientArchives archive = mPatientArchives.get(i);
                        // Keeps a record only if its directory is not in the deleted set, so
                        // records and rows stay matched by path.
                        if (!deletePath.contains(archive.archivesDirectoryPath)) {
                            updateArchives.add(archive);
                        }
                    }

                    mPatientArchives = updateArchives;
                    archiveItemModels = listViewItemModels;

                    mListViewItemModels.postValue(archiveItemModels);
                    mDeleteMode.postValue(false);
                    mAllSelected.postValue(false);
                    mDeleting.postValue(false);
                }
            }
        });
    }

    /**
     * Only posts the flag; no list changes.
     */
    public void showMoreCommand(boolean parShowMore){
        this.mShowMore.postValue(parShowMore);
    }

    /**
     * Tapping the selected entry flips its direction. Tapping another entry makes it the only
     * selected one and keeps its own stored direction. Example with defaults: index 0 is patient
     * id, descending; tapping it gives ascending; then tapping MRN in human mode sorts ascending
     * by MRN.
     */
    public synchronized void sortingCommand(int parSortingItemIndex){
        ArchiveSortingItemModel tmp = this.sortingItemModels.get(parSortingItemIndex);
        if(tmp.selected){
            tmp.ascending = !tmp.ascending;
            this.mCurrentArchiveSortingItemModel = tmp;
            sortingArchiveItemModels();

        } else {
            for (ArchiveSortingItemModel model : sortingItemModels) {
                model.selected = false;
            }

            tmp.selected = true;
            this.mCurrentArchiveSortingItemModel = tmp;
            sortingArchiveItemModels();
        }

        // The same list object is re-posted so observers redraw the selection marks.
        this.mSortingItemModels.postValue(this.sortingItemModels);

        this.mShowMore.postValue(false);
    }

    /**
     * A raw Comparator that casts both arguments to ArchiveItemModel, so it only works on lists of
     * those rows. For descending order it swaps the operands instead of negating the result.
     */
    class ArchiveItemModelSortComparator implements Comparator{
        ArchiveSortingItemModel archiveSortingItemModel;

        public ArchiveItemModelSortComparator(ArchiveSortingItemModel parArchiveSortingItemModel){
            this.archiveSortingItemModel = parArchiveSortingItemModel;
        }

        private ArchiveItemModelSortComparator(){}

        @Override
        public int compare(Object o1, Object o2) {
            ArchiveItemModel archiveItemModel1 = (ArchiveItemModel)o1;
            ArchiveItemModel archiveItemModel2 = (ArchiveItemModel)o2;

            // 1: patient id, 2: MRN, 3: name
            switch (this.archiveSortingItemModel.sorting_by){
                case 1:{
                    if(!archiveSortingItemModel.ascending){
                        return archiveItemModel2.patientId.compareToIgnoreCase(archiveItemModel1.patientId);
                    } else {
                        return archiveItemModel1.patientId.compareToIgnoreCase(archiveItemModel2.patientId);
                    }
                }

                case 2:{
                    // Replaces a null MRN with "" on the row objects themselves, so the change
                    // outlives the sort.
                    if(archiveItemModel2.mrn == null){
                        archiveItemModel2.mrn = "";
                    }

                    if(archiveItemModel1.mrn == null){
                        archiveItemModel1.mrn = "";
                    }

                    if(!archiveSortingItemModel.ascending){
                        return archiveItemModel2.mrn.compareToIgnoreCase(archiveItemModel1.mrn);
                    } else {
                        return archiveItemModel1.mrn.compareToIgnoreCase(archiveItemModel2.mrn);
                    }
                }

                case 3:{
                    if(!archiveSortingItemModel.ascending){
                        return archiveItemModel2.name.compareToIgnoreCase(archiveItemModel1.name);
                    } else {
                        return archiveItemModel1.name.compareToIgnoreCase(archiveItemModel2.name);
                    }
                }

                // An unknown key compares every pair as equal. Collections.sort is stable, so the
                // rows keep their order.
                default:
                    return 0;
            }

        }
    }//end_class ArchiveItemModelSortComparator

    /**
     * Human or vet mode is read only once, when the view model is built, so the MRN entry in the
     * menu does not follow later mode changes. The initial sort is by patient id, descending.
     */
    private void prepareSortingItems(){
        ArchiveSortingItemModel byPatientId = new ArchiveSortingItemModel();
        byPatientId.sorting_by = 1;
        byPatientId.ascending = false;
        byPatientId.selected = true;
        this.sortingItemModels.add(byPatientId);

        if(HumanVetManager.getInstance().isCurrentHumanMode()){
            ArchiveSortingItemModel mrn = new ArchiveSortingItemModel();
            mrn.sorting_by = 2;
            mrn.ascending = true;
            mrn.selected = false;
            this.sortingItemModels.add(mrn);
        }

        ArchiveSortingItemModel byName = new ArchiveSortingItemModel();
        byName.sorting_by = 3;
        byName.ascending = true;
        byName.selected = false;
        this.sortingItemModels.add(byName);

        this.mSortingItemModels.postValue(this.sortingItemModels);
        this.mCurrentArchiveSortingItemModel = byPatientId;
    }

    /**
     * Sorts archiveItemModels in place and posts it. It has no lock of its own: callers hold the
     * instance lock, either as synchronized methods or through the block in the fetch thread.
     */
    private void sortingArchiveItemModels(){
        ArchiveItemModelSortComparator comparator = new ArchiveItemModelSortComparator(this.mCurrentArchiveSortingItemModel);
        Collections.sort(this.archiveItemModels, comparator);
        this.mListViewItemModels.postValue(this.archiveItemModels);
    }

    public void showMoreDestinationCommand(boolean parshowMore){
        mShowMoreDestination.postValue(parshowMore);
    }

    /**
     * For each selected row, finds the record with the same directory, collects its image file
     * paths and, when both the row and the record have labor data, every round file of every
     * record. Example: three images plus one record with two rounds of one file each gives five
     * paths. A row with no matching record keeps patientUUID empty and adds no task. PDF requests
     * are built with the chosen destination.
     */
    public synchronized List<ExportTaskParam> exportArchive(DestinationItemModel exportDestination, Context context, TextView textView){
        List<ExportTaskParam> listExportTaskParam = new ArrayList<>();

        for (ArchiveItemModel model : this.archiveItemModels) {
            if(model.selected){
                List<String> listArchivePath = new ArrayList<>();
                String patientUUID = "";
                String doctorUUID = "";
                for (PUPatientArchives archive : this.mPatientArchives) {
                    if(Objects.equals(archive.archivesDirectoryPath, model.archivesDirectoryPath)){
                        patientUUID = archive.patientUUID;
                        doctorUUID = archive.doctorUUID;

                        for (PUPatientArchive patientArchive : archive.patientArchives) {
                            listArchivePath.add(patientArchive.archiveFilePathName);
                        }

                        if (model.hasLaborData && archive.haveLaborPathData){
                            for(PUPatientRecordArchive recordArchive: archive.patientRecordArchives) {
                                for(PUPatientRoundArchive roundArchive: recordArchive.patientRoundArchives) {
                                    for(PUPatientArchive patientArchive: roundArchive.fileArchives) {
                                        listArchivePath.add(patientArchive.archiveFilePathName);
                                    }
                                }
                            }
                        }

                        // Only the first record with this directory path is used.
                        break;
                    }
                }

                if(!patientUUID.equals("")) {
                    PdfExportUtils pdfExportUtils = new PdfExportUtils();
                    List<PdfEndExamExportRequest> pdfPath = pdfExportUtils.getEndExamExportRequestList(patientUUID, doctorUUID, context, exportDestination, textView);
                    listExportTaskParam.add(new ExportTaskParam(listArchivePath, pdfPath, exportDestination, patientUUID));
                }
            }
        }
        return listExportTaskParam;
    }

    /**
     * Collects only image files whose path ends in "rawi", from the selected rows' records; labor
     * round files are not included. fetchDestinations uses the count to decide whether Bluetooth
     * and email are offered.
     */
    public synchronized List<String> bluetoothExportFilePath(){
        List<String> bluetooth = new ArrayList<>();
        for (ArchiveItemModel model : this.archiveItemModels) {
            if(model.selected){
                for (PUPatientArchives archive : mPatientArchives) {
                    if(Objects.equals(archive.archivesDirectoryPath, model.archivesDirectoryPath)){
                        for (PUPatientArchive patientArchive : archive.patientArchives) {
                            if (patientArchive.archiveFilePathName.endsWith("rawi")){
                                bluetooth.add(patientArchive.archiveFilePathName);
                            }
                        }
                        break;
                    }
                }
            }
        }
        return bluetooth;
    }

    /**
     * Builds end-exam PDF requests for each selected row, using a throwaway destination whose
     * deidentification is 1 instead of a user-chosen destination. fetchDestinations calls it only
     * when no rawi file was found.
     */
    public synchronized List<PdfEndExamExportRequest> bluetoothExportPdfPath(Context context, TextView textView){
        List<PdfEndExamExportRequest> lastPdf = new ArrayList<>();
        for (ArchiveItemModel model : this.archiveItemModels) {
            if(model.selected){
                for (PUPatientArchives archive : mPatientArchives) {
                    if(Objects.equals(archive.archivesDirectoryPath, model.archivesDirectoryPath)){
                        PdfExportUtils pdfExportUtils = new PdfExportUtils();
                        DestinationItemModel tmp = new DestinationItemModel();
                        tmp.deidentification = 1;
                        List<PdfEndExamExportRequest> exportRequestList = pdfExportUtils.getEndExamExportRequestList(archive.patientUUID, archive.doctorUUID, context, tmp, textView);
                        lastPdf.addAll(exportRequestList);
                        break;
                    }
                }
            }
        }
        return lastPdf;
    }
}
