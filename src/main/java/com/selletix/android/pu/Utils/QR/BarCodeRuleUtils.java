package com.selletix.android.pu.Utils.QR;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.android.pu.Model.Setting.barcode.BarCodeModel;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Setting.barcode.BarCodeConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The barcode rule store. The rules of the current mode are one JSON list of BarCodeModel in
 * barcode_rules.json, under /barcode/1/ (human) or /barcode/2/ (vet) of the app's storage folder.
 * A template is split into field segments at single divider characters (BarCodeConstants.regEx),
 * the same way the barcode and patient view models split it.
 */
public final class BarCodeRuleUtils {

    private static final String TAG = "BarCodeRuleUtils";

    private static final Pattern dividerPattern = Pattern.compile(BarCodeConstants.regEx);

    private BarCodeRuleUtils() {
    }

    private static File rulesFile() {
        String dir = HumanVetManager.getInstance().isCurrentHumanMode() ? BarCodeConstants.humanDir : BarCodeConstants.animalDir;
        return new File(StorageManager.getInstance().getBarCodeRulePath(dir), BarCodeConstants.fileName);
    }

    /**
     * The stored rules of the current mode; an empty list when there is no file or it cannot be
     * read.
     */
    public static List<BarCodeModel> getRulesFromJson() {
        List<BarCodeModel> rules = new ArrayList<>();
        File file = rulesFile();
        if (!file.exists()) {
            return rules;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<List<BarCodeModel>>() {
            }.getType();
            List<BarCodeModel> stored = new Gson().fromJson(reader, type);
            if (stored != null) {
                for (BarCodeModel model : stored) {
                    if (model != null) {
                        rules.add(model);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.f(TAG, "read rules failed", e);
        }
        return rules;
    }

    /**
     * Writes the whole list in place of the stored one. Null (no rules left) removes the file.
     * Returns whether the store now holds the given rules.
     */
    public static boolean saveRulesIntoJson(List<BarCodeModel> rules) {
        File file = rulesFile();
        if (rules == null) {
            return !file.exists() || file.delete();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Gson().toJson(rules, writer);
            return true;
        } catch (Exception e) {
            LogUtils.f(TAG, "save rules failed", e);
            return false;
        }
    }

    /**
     * The field segments of a scanned text: "AB.12" gives ["AB", "12"]. Two dividers in a row
     * give an empty segment, and trailing empty segments are dropped.
     */
    public static List<String> splitRuleTemplates(String template) {
        if (template == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(dividerPattern.split(template)));
    }

    /**
     * The dividers that follow the segments, in order, found by the same walk as the rule editor
     * uses to build a rule's divider info: "AB.12/X" gives "./".
     */
    private static String dividersOf(String template) {
        StringBuilder dividers = new StringBuilder();
        String[] segments = dividerPattern.split(template);
        int startIndex = -1;
        for (String segment : segments) {
            startIndex = startIndex + segment.length();
            if (startIndex < template.length() - 1) {
                String next = String.valueOf(template.charAt(startIndex + 1));
                if (dividerPattern.matcher(next).find()) {
                    dividers.append(next);
                    startIndex = startIndex + 1;
                }
            }
        }
        return dividers.toString();
    }

    /**
     * The id of the first rule a scanned text fits: the same dividers in the same order and as
     * many segments as the rule has field templates. -1 when none fits.
     */
    public static int getExistedIndex(String template, List<BarCodeModel> rules) {
        if (template == null || rules == null) {
            return -1;
        }
        String dividers = dividersOf(template);
        int segments = splitRuleTemplates(template).size();
        for (BarCodeModel rule : rules) {
            String ruleDividers = rule.getDividerInfo() == null ? "" : rule.getDividerInfo();
            int ruleSegments = rule.getTypeTemplateList() == null ? 0 : rule.getTypeTemplateList().size();
            if (ruleDividers.equals(dividers) && ruleSegments == segments) {
                return rule.getId();
            }
        }
        return -1;
    }
}
