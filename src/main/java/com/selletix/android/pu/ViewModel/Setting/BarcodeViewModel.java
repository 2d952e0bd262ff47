/*
 * Manages barcode parsing rules kept in JSON storage: listing them, loading one for editing,
 * splitting a sample template string into field segments and divider characters, checking which
 * segments the user assigned to which field types, and saving, updating or deleting rules. The
 * query methods and parseNewRule reload barCodeRuleList from storage and put the rule being built
 * or edited in mNewBarcodeModel, with its segments in mTemplateDataList. A create or edit needs
 * parseNewRule or a query first, then a check method that returns true to set segment types, then
 * createNewRule or updateCurrentRule. Results and validation failures go out through LiveData via
 * postValue.
 */
package com.selletix.android.pu.ViewModel.Setting;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Setting.barcode.BarCodeModel;
import com.selletix.android.pu.Model.Setting.barcode.FieldWarningReason;
import com.selletix.android.pu.Model.Setting.barcode.TypeTemplate;
import com.selletix.android.pu.Utils.QR.BarCodeRuleUtils;
import com.selletix.android.pu.View.Setting.barcode.BarCodeConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BarcodeViewModel extends ViewModel {
    private MutableLiveData<List<BarCodeModel>> mBarcodeRuleList = new MutableLiveData<>();
    /**
     * Segments interleaved with the divider characters between them, in template order, e.g. [AB,
     * /, 12] for AB/12.
     */
    private MutableLiveData<List<String>> mCurDragDataList = new MutableLiveData<>();
    private MutableLiveData<Boolean> createNewRuleSuccess = new MutableLiveData<>();
    private MutableLiveData<Boolean> deleteRulesSuccess = new MutableLiveData<>();
    private MutableLiveData<Boolean> updateRuleSuccess = new MutableLiveData<>();
    /**
     * Field type to the segment assigned to it, with an empty string for types that have none.
     */
    private MutableLiveData<Map<Integer, String>> curTemplateMap = new MutableLiveData<>();
    /**
     * Posted with a field type and a reason code: 1 when a value is not any segment, 2 when two
     * types claim the same segment, 3 when a segment fails the type's pattern.
     */
    private MutableLiveData<FieldWarningReason> illegalConfigureFiled = new MutableLiveData<>();
    /**
     * Working copy of the stored rules; saves write this whole list back, so it should reflect
     * storage before an add, update or delete.
     */
    private List<BarCodeModel> barCodeRuleList = new ArrayList<>();
    /**
     * Template pieces between divider characters, indexed by the position stored in each
     * TypeTemplate.
     */
    private List<String> mTemplateDataList = new ArrayList<>();
    /**
     * Rule being created or edited; null until parseNewRule or a single-rule query has run.
     */
    private BarCodeModel mNewBarcodeModel;
    private int existedRuleId;

    public MutableLiveData<List<String>> getDragDataList() {
        return mCurDragDataList;
    }

    public MutableLiveData<Boolean> getCreateResult(){
        return createNewRuleSuccess;
    }

    public MutableLiveData<List<BarCodeModel>> getBarcodeRuleList() {
        return mBarcodeRuleList;
    }

    public MutableLiveData<Boolean> getDeleteResult(){
        return deleteRulesSuccess;
    }

    public MutableLiveData<Map<Integer, String>> getCurTemplateMap(){
        return curTemplateMap;
    }

    public MutableLiveData<Boolean> getUpdateRuleResult(){
        return updateRuleSuccess;
    }

    public MutableLiveData<FieldWarningReason> getIllegalConfigureFiled(){
        return illegalConfigureFiled;
    }

    public void queryRules() {
        barCodeRuleList.clear();
        barCodeRuleList.addAll(BarCodeRuleUtils.getRulesFromJson());
        // Sorts by id in descending order, e.g. ids 1, 3, 2 become 3, 2, 1.
        Collections.sort(barCodeRuleList, (o1, o2) -> {
            Integer a = o1.getId();
            return Integer.valueOf(o2.getId()).compareTo(a);
        });
        mBarcodeRuleList.postValue(barCodeRuleList);
    }

    public void queryCurRule(int ruleId) {
        barCodeRuleList.clear();
        barCodeRuleList.addAll(BarCodeRuleUtils.getRulesFromJson());
        // The matching rule's data is set on a fresh model; if no id matches, the fresh model is
        // used as is.
        mNewBarcodeModel = new BarCodeModel();
        for(BarCodeModel barCodeModel : barCodeRuleList){
            if(barCodeModel.getId() == ruleId){
                mNewBarcodeModel.setModel(barCodeModel);
                break;
            }
        }
        mTemplateDataList.clear();
        String templateStr = mNewBarcodeModel.getTemplateStr();
        // Splits on any single character from the divider class, which mixes ASCII punctuation,
        // space, newline and full-width punctuation. String.split drops trailing empty pieces but
        // keeps leading and inner ones, so A//B gives [A, , B].
        String[] typeStrs = templateStr.split("[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*()——+|{}‘；：”“’。， 、？]");
        List<String> mCurDragDataList = new ArrayList<>();
        int startIndex = -1;
        StringBuffer typeInfo = new StringBuffer();
        for (int i = 0; i < typeStrs.length; i++) {
            mCurDragDataList.add(typeStrs[i]);
            mTemplateDataList.add(typeStrs[i]);
            typeInfo.append("0");
            // startIndex points at the last character of the current piece, so the next character
            // is the divider that ended it. For AB/12: -1+2=1, charAt(2) is / so it is recorded
            // and startIndex becomes 2; then 2+2=4, not below 4, so the walk stops.
            startIndex = startIndex + typeStrs[i].length();
            if(startIndex < templateStr.length() - 1){
                String dividerRegex = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*()——+|{}‘；：”“’。， 、？]";
                Pattern p = Pattern.compile(dividerRegex);
                Matcher m = p.matcher(""+ templateStr.charAt(startIndex + 1));
                if(m.find()){
                    mCurDragDataList.add(String.valueOf(templateStr.charAt(startIndex + 1)));
                    startIndex = startIndex + 1;
                }
            }
        }
        this.mCurDragDataList.postValue(mCurDragDataList);
        // Stored type templates are indexed by segment position, so a template string that splits
        // into a different count cannot be mapped back and loading fails with an exception.
        if(mTemplateDataList.size() != mNewBarcodeModel.getTypeTemplateList().size()){
            throw  new IllegalArgumentException("must be same length, otherwise get wrong template string");
        }
        // Every key 1 to 9 is present; each typed segment then overwrites its type's entry, e.g.
        // types [0, 3] over [AB, 12] give 3 to 12 and empty strings elsewhere.
        Map<Integer, String> curTemplateMap = new HashMap<>();
        curTemplateMap.put(1,"");
        curTemplateMap.put(2,"");
        curTemplateMap.put(3,"");
        curTemplateMap.put(4,"");
        curTemplateMap.put(5,"");
        curTemplateMap.put(6,"");
        curTemplateMap.put(7,"");
        curTemplateMap.put(8,"");
        curTemplateMap.put(9,"");
        for(int i = 0; i < mNewBarcodeModel.getTypeTemplateList().size(); i++){
            int type = mNewBarcodeModel.getTypeTemplateList().get(i).getType();
            if(type != 0){
                String curInputStr = mTemplateDataList.get(i);
                curTemplateMap.put(type,curInputStr);
            }
        }
        this.curTemplateMap.postValue(curTemplateMap);
    }

    public void parseNewRule(String ruleName, String newTemplateStr){
        barCodeRuleList.clear();
        barCodeRuleList.addAll(BarCodeRuleUtils.getRulesFromJson());
        mTemplateDataList.clear();
        mNewBarcodeModel = new BarCodeModel();
        // One above the largest stored id, so ids stay unique even after deletions leave gaps.
        mNewBarcodeModel.setId(getNewRuleID());
        mNewBarcodeModel.setName(ruleName);
        mNewBarcodeModel.setTemplateStr(newTemplateStr);

        // split by divider symbols
        List<String> templateStrList = new ArrayList<>();
        List<String> dividerStrList = new ArrayList<>();
        // Same split and divider walk as queryCurRule, but each segment also becomes an untyped
        // TypeTemplate at its position, and dividers are joined in order into dividerInfo, e.g.
        // AB/12.X gives the two characters / and a full stop.
        String[] typeStrs = newTemplateStr.split("[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*()——+|{}‘；：”“’。， 、？]");
        StringBuffer dividerInfo = new StringBuffer();
        StringBuffer typeInfo = new StringBuffer();
        List<TypeTemplate> typeTemplateList = new ArrayList<>();
        int startIndex = -1;
        for (int i = 0; i < typeStrs.length; i++) {
            TypeTemplate tmpTemplate = new TypeTemplate();
            templateStrList.add(typeStrs[i]);
            tmpTemplate.setTemplate(typeStrs[i]);
            tmpTemplate.setType(0);
            tmpTemplate.setPosition(i);
            typeTemplateList.add(tmpTemplate);
            mTemplateDataList.add(typeStrs[i]);
            typeInfo.append("0");
            startIndex = startIndex + typeStrs[i].length();
            if(startIndex < newTemplateStr.length() - 1){
                String dividerRegex = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*()——+|{}‘；：”“’。， 、？]";
                Pattern p = Pattern.compile(dividerRegex);
                Matcher m = p.matcher(""+ newTemplateStr.charAt(startIndex + 1));
                if(m.find()){
                    String divider = String.valueOf(newTemplateStr.charAt(startIndex + 1));
                    templateStrList.add(divider);
                    dividerStrList.add(divider);
                    dividerInfo.append(divider);
                    startIndex = startIndex + 1;
                }
            }
        }
        mNewBarcodeModel.setTypeTemplateList(typeTemplateList);
        mNewBarcodeModel.setDividerInfo(dividerInfo.toString());
        // Only the drag list is published here; no field types are set until a check method
        // accepts an assignment.
        mCurDragDataList.postValue(templateStrList);
    }

    /**
     * Returns true when the assignment is accepted and applied to mNewBarcodeModel, false
     * otherwise. packageInfoMap maps field type to the segment text chosen for it; empty values
     * never match a segment and are skipped.
     */
    public boolean checkNewInfoIllegal(HashMap<Integer, String> packageInfoMap){
        if(mTemplateDataList.isEmpty())
            return  false;
        if(!checkParamExist(packageInfoMap))
            return false;
        // check whether reduplicate
        HashMap<Integer, Integer> checkOnlyOne = new HashMap<>();
        if(checkParamsReduplicate(packageInfoMap, checkOnlyOne)) return false;
        // replace
        int packageTemplateCount = mNewBarcodeModel.getTypeTemplateList().size();
        List<TypeTemplate> newTypeTemplateList = new ArrayList<>();
        // Every segment starts untyped, so a type left out of packageInfoMap loses any earlier
        // assignment.
        for(int i = 0; i < packageTemplateCount; i++){
            TypeTemplate tmpTemplate = new TypeTemplate();
            tmpTemplate.setType(0);
            tmpTemplate.setTemplate(mTemplateDataList.get(i));
            tmpTemplate.setPosition(i);
            newTypeTemplateList.add(tmpTemplate);
        }
        for(Integer type : checkOnlyOne.keySet()){
            Integer position = checkOnlyOne.get(type);
            if(position != null){
                // check the field against the pattern of its type
                Pattern pattern = Pattern.compile(BarCodeConstants.regExMap.get(type));
                Matcher matcher = pattern.matcher(mTemplateDataList.get(position));
                if(matcher.find()){
                    TypeTemplate tmpTemplate = newTypeTemplateList.get(position);
                    tmpTemplate.setTypeTemplate(type,position,mTemplateDataList.get(position));
                }else{
                    illegalConfigureFiled.postValue(new FieldWarningReason(type,3));
                    return false;
                }
            }
        }
        // The model changes only here, so any false return leaves its previous type list in place.
        mNewBarcodeModel.setTypeTemplateList(newTypeTemplateList);
        return true;
    }

    /**
     * Returns true on a clash, after recording in checkOnlyOne which segment position each type's
     * value equals. If a segment is already claimed, the later type fails with reason 2, and which
     * type is later depends on HashMap iteration order. A value equal to several segments keeps
     * the last one, e.g. 12 over [12, 12] maps to position 1.
     */
    private boolean checkParamsReduplicate(HashMap<Integer, String> packageInfoMap, HashMap<Integer, Integer> checkOnlyOne) {
        for (int i = 0; i < mTemplateDataList.size(); i++) {
            Iterator<Integer> iterator = packageInfoMap.keySet().iterator();
            while (iterator.hasNext()) {
                int type = iterator.next();
                String infotmp = packageInfoMap.get(type);
                if (!TextUtils.isEmpty(mTemplateDataList.get(i)) && mTemplateDataList.get(i).equals(infotmp)) {
                    if(checkOnlyOne.values().contains(i)){
                        illegalConfigureFiled.postValue(new FieldWarningReason(type,2));
                        return true;
                    } else {
                        checkOnlyOne.put(type, i);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every non-empty value must equal some segment exactly; the first one that does not posts
     * reason 1.
     */
    private boolean checkParamExist(HashMap<Integer, String> packageInfoMap) {
        Iterator<Integer> iterator = packageInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            int type = iterator.next();
            String infotmp = packageInfoMap.get(type);
            if(TextUtils.isEmpty(infotmp)) continue;
            if(!mTemplateDataList.contains(infotmp)){
                illegalConfigureFiled.postValue(new FieldWarningReason(type,1));
                return false;
            }
        }
        return true;
    }

    /**
     * Example: stored ids 2, 5, 3 give 6; an empty store gives 1.
     */
    private int getNewRuleID(){
        // get new id
        if(barCodeRuleList.isEmpty()){
            return 1;
        }
        int oldBiggestId = 0;
        for(int i = 0 ; i < barCodeRuleList.size(); i++){
            if(oldBiggestId < barCodeRuleList.get(i).getId()){
                oldBiggestId = barCodeRuleList.get(i).getId();
            }
        }
        return ++oldBiggestId;
    }

    /**
     * A display number, not an id: three stored rules with ids 1, 4, 7 show as 4, while the new id
     * would be 8.
     */
    public int getNewShowID(){
        return barCodeRuleList.size() + 1;
    }

    public int getCreatedRuleID(){
        return mNewBarcodeModel.getId();
    }

    /**
     * Appends the parsed rule to the list loaded by parseNewRule and writes the whole list; the
     * posted flag is the storage result.
     */
    public void createNewRule(){
        Log.d("Veyla","createNewRule: "+ mNewBarcodeModel.toString());
        if(barCodeRuleList == null) barCodeRuleList = new ArrayList<>();
        barCodeRuleList.add(mNewBarcodeModel);
        boolean success = BarCodeRuleUtils.saveRulesIntoJson(barCodeRuleList);
        createNewRuleSuccess.postValue(success);
    }

    /**
     * Sets the edited model on the stored rule with the same id; if none matches, the list is
     * written back unchanged.
     */
    public void updateCurrentRule() {
        Log.d("Veyla","updateCurrentRule: "+ mNewBarcodeModel.toString());
        if(barCodeRuleList == null) barCodeRuleList = new ArrayList<>();
        for(BarCodeModel barCodeModel : barCodeRuleList){
            if(barCodeModel.getId() == mNewBarcodeModel.getId()){
                barCodeModel.setModel(mNewBarcodeModel);
                break;
            }
        }
        boolean success = BarCodeRuleUtils.saveRulesIntoJson(barCodeRuleList);
        updateRuleSuccess.postValue(success);
    }

    /**
     * Removes every rule whose id is listed from the list last loaded. An emptied list is saved as
     * null, and the remaining list is reposted.
     */
    public void deleteRules(List<Integer> deleteCodeIds){
        Log.d("Veyla","deleteRules: size "+deleteCodeIds.size());
        for(int id: deleteCodeIds){
            barCodeRuleList.removeIf(tmp -> tmp.getId() == id);
        }
        boolean success = BarCodeRuleUtils.saveRulesIntoJson((barCodeRuleList.isEmpty() ? null:barCodeRuleList));
        deleteRulesSuccess.postValue(success);
        mBarcodeRuleList.postValue(barCodeRuleList);
    }

    /**
     * Exact, case-sensitive comparison against names in the current list, which must have been
     * loaded first.
     */
    public boolean checkNewNameExist(String newName) {
        if(barCodeRuleList.size() == 0) return false;
        for(int i = 0; i < barCodeRuleList.size(); i++){
            if(barCodeRuleList.get(i).getName().equals(newName)) return true;
        }
        return false;
    }

    /**
     * Same validation and apply steps as checkNewInfoIllegal, for the type keys preset by
     * queryCurRuleInAnimalMode.
     */
    public boolean checkInfoIllegalInAnimalMode(HashMap<Integer, String> packageInfoMap) {
        if(mTemplateDataList.isEmpty())
            return  false;
        if(!checkParamExist(packageInfoMap))
            return false;
        // check whether reduplicate
        HashMap<Integer, Integer> checkOnlyOne = new HashMap<>();
        if(checkParamsReduplicate(packageInfoMap, checkOnlyOne)) return false;
        // replace
        int packageTemplateCount = mNewBarcodeModel.getTypeTemplateList().size();
        List<TypeTemplate> newTypeTemplateList = new ArrayList<>();
        for(int i = 0; i < packageTemplateCount; i++){
            TypeTemplate tmpTemplate = new TypeTemplate();
            tmpTemplate.setType(0);
            tmpTemplate.setTemplate(mTemplateDataList.get(i));
            tmpTemplate.setPosition(i);
            newTypeTemplateList.add(tmpTemplate);
        }
        for(Integer type : checkOnlyOne.keySet()){
            Integer position = checkOnlyOne.get(type);
            if(position != null){
                // check the field against the pattern of its type
                Pattern pattern = Pattern.compile(BarCodeConstants.regExMap.get(type));
                Matcher matcher = pattern.matcher(mTemplateDataList.get(position));
                if(matcher.find()){
                    TypeTemplate tmpTemplate = newTypeTemplateList.get(position);
                    tmpTemplate.setTypeTemplate(type,position,mTemplateDataList.get(position));
                }else{
                    illegalConfigureFiled.postValue(new FieldWarningReason(type,3));
                    return false;
                }
            }
        }
        mNewBarcodeModel.setTypeTemplateList(newTypeTemplateList);
        return true;
    }

    public void queryCurRuleInAnimalMode(int barcodeInfoCurIndex) {
        barCodeRuleList.clear();
        barCodeRuleList.addAll(BarCodeRuleUtils.getRulesFromJson());
        mNewBarcodeModel = new BarCodeModel();
        for(BarCodeModel barCodeModel : barCodeRuleList){
            if(barCodeModel.getId() == barcodeInfoCurIndex){
                mNewBarcodeModel.setModel(barCodeModel);
                break;
            }
        }
        mTemplateDataList.clear();
        String templateStr = mNewBarcodeModel.getTemplateStr();
        String[] typeStrs = templateStr.split("[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*()——+|{}‘；：”“’。， 、？]");
        List<String> mCurDragDataList = new ArrayList<>();
        int startIndex = -1;
        StringBuffer typeInfo = new StringBuffer();
        for (int i = 0; i < typeStrs.length; i++) {
            mCurDragDataList.add(typeStrs[i]);
            mTemplateDataList.add(typeStrs[i]);
            typeInfo.append("0");
            startIndex = startIndex + typeStrs[i].length();
            if(startIndex < templateStr.length() - 1){
                String dividerRegex = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*()——+|{}‘；：”“’。， 、？]";
                Pattern p = Pattern.compile(dividerRegex);
                Matcher m = p.matcher(""+ templateStr.charAt(startIndex + 1));
                if(m.find()){
                    mCurDragDataList.add(String.valueOf(templateStr.charAt(startIndex + 1)));
                    startIndex = startIndex + 1;
                }
            }
        }
        this.mCurDragDataList.postValue(mCurDragDataList);
        if(mTemplateDataList.size() != mNewBarcodeModel.getTypeTemplateList().size()){
            throw  new IllegalArgumentException("must be same length, otherwise get wrong template string");
        }
        // Here the preset keys are 101 to 105 instead of 1 to 9; the split, divider walk and
        // length check match queryCurRule.
        Map<Integer, String> curTemplateMap = new HashMap<>();
        curTemplateMap.put(101,"");
        curTemplateMap.put(102,"");
        curTemplateMap.put(103,"");
        curTemplateMap.put(104,"");
        curTemplateMap.put(105,"");
        for(int i = 0; i < mNewBarcodeModel.getTypeTemplateList().size(); i++){
            int type = mNewBarcodeModel.getTypeTemplateList().get(i).getType();
            if(type != 0){
                String curInputStr = mTemplateDataList.get(i);
                curTemplateMap.put(type,curInputStr);
            }
        }
        this.curTemplateMap.postValue(curTemplateMap);
    }

    /**
     * Asks BarCodeRuleUtils for a stored rule matching the template string and remembers the
     * result for getExistIDName; -1 means none.
     */
    public boolean checkRuleExist(String newTemplateStr) {
        existedRuleId = BarCodeRuleUtils.getExistedIndex(newTemplateStr,barCodeRuleList);
        return (existedRuleId != -1) ;
    }

    /**
     * Returns the name of the rule found by the last checkRuleExist, or an empty string when none
     * was found or it is no longer in the list.
     */
    public String getExistIDName() {
        for(int i = 0 ; i < barCodeRuleList.size(); i++){
            if(existedRuleId == barCodeRuleList.get(i).getId()){
                return barCodeRuleList.get(i).getName();
            }
        }
        return "";
    }

}
