/*
 * Folds repeated readings of named measurement items into one number. The items rules map each
 * name to 0 (keep the maximum), 1 (keep the minimum) or 2 (average). getResult folds the readings
 * of each name under its rule. It then replaces every name in the formula text with the folded
 * value and evaluates the formula with Calculate. setItemsRules and setMeasCalRules must be called
 * before getResult.
 */
package com.selletix.android.pu.Model.Measure.Measurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MeasMeasurement {
    /**
     * Every added item's name needs an entry here, because getResult unboxes the looked-up rule
     * into an int comparison.
     */
    private Map<String, Integer> m_ItemsRules;
    private List<MeasMeasurementItem> m_MeasurementItems = new ArrayList<>();
    /**
     * Formula text such as "A+B", whose item names are swapped for numbers before evaluation.
     */
    private String m_MeasCalRules;

    public void setMeasCalRules(String measCalRules) {
        m_MeasCalRules = measCalRules;
    }

    public void setItemsRules(Map<String, Integer> itemsRules) {
        m_ItemsRules = itemsRules;
    }

    public void cancel() {

    }

    public void add(MeasMeasurementItem item) {
        m_MeasurementItems.add(item);
    }

    public double getResult() {

        double r = 0;
        Map<String, Double> means_values = new HashMap<>();
        Map<String, List<Double>> items_values = new HashMap<>();  //测量结果集

        Iterator<MeasMeasurementItem> iterator = m_MeasurementItems.iterator();
        while (iterator.hasNext()) {
            MeasMeasurementItem item = iterator.next();

            // The first reading of a name seeds the running value with itself, so the max or min
            // of a single reading is that reading.
            double max = means_values.containsKey(item.name()) ? means_values.get(item.name()) : item.getResult();

            Integer item_rule = m_ItemsRules.get(item.name());

            if (item_rule == 0) {//Max
                max = item.getResult() > max ? item.getResult() : max;
                means_values.put(item.name(), max);
            } else if (item_rule == 1) {//Min
                max = item.getResult() < max ? item.getResult() : max;
                means_values.put(item.name(), max);
            } else if (item_rule == 2) {//Average
                // Average readings are only collected here and are reduced after the loop;
                // readings 2, 4 and 9 give 15 / 3 = 5.
                items_values.computeIfAbsent(item.name(), k -> new ArrayList<>()).add(item.getResult());
            }
        }

        for (Map.Entry<String, List<Double>> map : items_values.entrySet()) {
            int size = map.getValue().size();
            double value = 0;

            for (Double temp : map.getValue()) {
                value += temp;
            }

            means_values.put(map.getKey(), value / size);
        }

        //计算公式
        String formula = m_MeasCalRules;
        //替换公式中的数据
        List<Map.Entry<String, Double>> entries = new ArrayList<>(means_values.entrySet());
        // Longer names are replaced first so a name contained in another name does not break it.
        entries.sort((a, b) -> b.getKey().length() - a.getKey().length());
        for (Map.Entry<String, Double> map : entries) {
            // replaceAll reads the name as a regular expression and inserts the value as text such
            // as "5.0", which getStringList later reads as one number token.
            formula = formula.replaceAll(map.getKey(), String.valueOf(map.getValue()));
        }

        //分析计算公式，获取后续表达式，执行计算
        Calculate calculate = new Calculate();
        // Tokenize, convert to postfix, then evaluate, in that order.
        ArrayList<String> list1 = calculate.getPostOrder(calculate.getStringList(formula));
        r = calculate.calculate(list1);

        return r;
    }
}
