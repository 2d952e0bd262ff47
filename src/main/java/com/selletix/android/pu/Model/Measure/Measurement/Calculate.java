/*
 * Evaluates an infix arithmetic string in three steps that must run in order. getStringList splits
 * the text into number and symbol tokens. getPostOrder reorders those tokens into postfix using an
 * operator stack, with compare deciding when stacked operators are emitted. calculate runs the
 * postfix list on a value stack and returns a Double. The methods keep no state between calls, so
 * one instance can be reused for any number of formulas.
 */
package com.selletix.android.pu.Model.Measure.Measurement;

import java.util.ArrayList;
import java.util.Stack;

public class Calculate {
    /**
     * 将字符串转为ArrayList进行后续转换
     */
    public ArrayList<String> getStringList(String test_string) {
        // Each run of digits and decimal points, with a leading minus sign where one starts an
        // operand, becomes one token and every other character becomes its own token, so
        // "12+(3*4)" gives [12, +, (, 3, *, 4, )].
        ArrayList<String> list = new ArrayList<>();
        String num = "";
        for (int i = 0; i < test_string.length(); i++) {
            char c = test_string.charAt(i);
            if (Character.isDigit(c) || c == '.'
                    || (c == '-' && num == "" && (i == 0 || "(+-*/".indexOf(test_string.charAt(i - 1)) >= 0))) {      //数字不比较
                num = num + test_string.charAt(i);
            } else {                                             //遇到需要的符号就添加进list
                // A symbol ends the number being read, so the pending digits are stored before the
                // symbol itself.
                if (num != "") list.add(num);
                list.add(test_string.charAt(i) + "");
                num = "";
            }
        }
        // The last number has no symbol after it, so it is stored once the loop ends.
        if (num != "") list.add(num);
        return list;
    }

    /**
     * 转为后缀表达式
     */
    public ArrayList<String> getPostOrder(ArrayList<String> list) {
        ArrayList<String> newlist = new ArrayList<>();
        Stack<String> stack = new Stack<>();
        for (int i = 0; i < list.size(); i++) {
            // A token counts as a number when its last character is a digit, which also covers
            // signed tokens such as "-2" that start with a minus.
            if (Character.isDigit(list.get(i).charAt(list.get(i).length() - 1))) {     //如果是数字就直接输出
                newlist.add(list.get(i));
            } else {
                switch (list.get(i).charAt(0)) {
                    case '(': {
                        stack.push(list.get(i));
                        break;
                    }
                    case ')': {
                        // On ")" operators are moved to the output until the matching "(", which
                        // is then popped and discarded, so brackets never reach the postfix list.
                        while (!stack.peek().equals("(")) {
                            newlist.add(stack.pop());
                        }
                        stack.pop();
                        break;
                    }
                    default: {
                        // An incoming operator first pops every stacked operator of equal or
                        // higher precedence, which keeps left-to-right order: "8-3-2" becomes [8,
                        // 3, -, 2, -] and evaluates to 3. A stacked "(" stops the popping because
                        // compare returns false for it.
                        while (!stack.isEmpty() && compare(stack.peek(), list.get(i))) {
                            newlist.add(stack.pop());
                        }
                        stack.push(list.get(i));
                    }
                }
            }
        }
        // Operators still stacked at the end are emitted last.
        while (!stack.isEmpty()) {
            newlist.add(stack.pop());
        }
        return newlist;
    }


    /**
     * 计算值
     */
    public Double calculate(ArrayList<String> list1) {
        Stack<Double> s = new Stack<>();
        Double m = 0.0;
        for (int i = 0; i < list1.size(); i++) {
            if (Character.isDigit(list1.get(i).charAt(list1.get(i).length() - 1))) {
                s.push(Double.parseDouble(list1.get(i)));
            } else {
                // The top of the stack is the right operand, so a is popped before b and the
                // result is b op a; for [8, 3, -] that is 8 - 3 = 5.
                Double a = s.pop();
                Double b = s.pop();
                m = 0.0;
                switch (list1.get(i).charAt(0)) {
                    case '+':
                        m = b + a;
                        break;
                    case '-':
                        m = b - a;
                        break;
                    case '/':
                        m = b / a;
                        break;
                    case '*':
                        m = b * a;
                }
                s.push(m);
            }
        }
        // A well-formed postfix list leaves exactly one value, which is the result.
        m = s.pop();
        return m;
    }

    /**
     * 比较运算符优先级
     */
    public static boolean compare(String a, String b) {
        // True when stacked operator a binds at least as tightly as incoming b: * and / tie with
        // or beat all four operators, while + and - tie only with + and -. Any other a, including
        // "(", gives false.
        boolean flag = false;
        if ("*".equals(a) && ("/".equals(b) || "*".equals(b) || "+".equals(b) || "-".equals(b))) {
            flag = true;
        } else if ("/".equals(a) && ("/".equals(b) || "*".equals(b) || "+".equals(b) || "-".equals(b))) {
            flag = true;
        } else if ("+".equals(a) && ("+".equals(b) || "-".equals(b))) {
            flag = true;
        } else if ("-".equals(a) && ("+".equals(b) || "-".equals(b))) {
            flag = true;
        }
        return flag;
    }

}
