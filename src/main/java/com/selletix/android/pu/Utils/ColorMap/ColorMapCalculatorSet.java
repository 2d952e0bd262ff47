/*
 * Builds, at construction, one calculator for each of seven colour map types (B, BTHI, M, PW, DPD,
 * CWD and SonoNeedle) and hands them out by type. Each calculator receives its own new algorithm
 * instances, so a parameter set on one type does not reach another. The order of each list is the
 * order in which that calculator runs its algorithms within its colour and grey chains.
 */
package com.selletix.android.pu.Utils.ColorMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColorMapCalculatorSet {
    /**
     * One calculator per colour map type, filled by the build methods through createCalculator;
     * nothing here removes or replaces an entry.
     */
    private HashMap<ColorMapTypeDef.ColorMapType, IColorMapCalculator> m_Cals = new HashMap<>();

    public ColorMapCalculatorSet(){
        buildBCalculator();
        buildBTHICalculator();
        buildMCalculator();
        buildPWCalculator();
        buildDPDCalculator();
        buildCWDCalculator();
        buildSNeedleCalculator();
    }

    public IColorMapCalculator calculator(ColorMapTypeDef.ColorMapType type){
        // Returns null for any type the constructor has not built.
        return m_Cals.get(type);
    }

    /**
     * B, BTHI and M share the same four-step list: Gamma, Rejection, Mapping, then XContrast.
     */
    private void buildBCalculator(){
        List<ColorMapTypeDef.Algorithm> algorithms = new ArrayList<>();
        algorithms.add(ColorMapTypeDef.Algorithm.Gamma);
        algorithms.add(ColorMapTypeDef.Algorithm.Rejection);
        algorithms.add(ColorMapTypeDef.Algorithm.Mapping);
        algorithms.add(ColorMapTypeDef.Algorithm.XContrast);
        createCalculator(ColorMapTypeDef.ColorMapType.B, algorithms);
    }

    private void buildBTHICalculator(){
        List<ColorMapTypeDef.Algorithm> algorithms = new ArrayList<>();
        algorithms.add(ColorMapTypeDef.Algorithm.Gamma);
        algorithms.add(ColorMapTypeDef.Algorithm.Rejection);
        algorithms.add(ColorMapTypeDef.Algorithm.Mapping);
        algorithms.add(ColorMapTypeDef.Algorithm.XContrast);
        createCalculator(ColorMapTypeDef.ColorMapType.BTHI, algorithms);
    }

    private void buildMCalculator(){
        List<ColorMapTypeDef.Algorithm> algorithms = new ArrayList<>();
        algorithms.add(ColorMapTypeDef.Algorithm.Gamma);
        algorithms.add(ColorMapTypeDef.Algorithm.Rejection);
        algorithms.add(ColorMapTypeDef.Algorithm.Mapping);
        algorithms.add(ColorMapTypeDef.Algorithm.XContrast);
        createCalculator(ColorMapTypeDef.ColorMapType.M, algorithms);
    }

    /**
     * Invert, then Contrast, then BaseLine; DPD, SonoNeedle and VAR use the same list.
     */
    private void buildCFCalculator(){
        List<ColorMapTypeDef.Algorithm> algorithms = new ArrayList<>();
        algorithms.add(ColorMapTypeDef.Algorithm.Invert);
        algorithms.add(ColorMapTypeDef.Algorithm.Contrast);
        algorithms.add(ColorMapTypeDef.Algorithm.BaseLine);
        createCalculator(ColorMapTypeDef.ColorMapType.CF, algorithms);
    }

    private void buildPDCalculator(){
        List<ColorMapTypeDef.Algorithm> algorithms = new ArrayList<>();
        algorithms.add(ColorMapTypeDef.Algorithm.Contrast);
        createCalculator(ColorMapTypeDef.ColorMapType.PD, algorithms);
    }

    private void buildSNeedleCalculator(){
        List<ColorMapTypeDef.Algorithm> algorithms = new ArrayList<>();
        algorithms.add(ColorMapTypeDef.Algorithm.Invert);
        algorithms.add(ColorMapTypeDef.Algorithm.Contrast);
        algorithms.add(ColorMapTypeDef.Algorithm.BaseLine);
        createCalculator(ColorMapTypeDef.ColorMapType.SonoNeedle, algorithms);
    }

    private void buildDPDCalculator(){
        List<ColorMapTypeDef.Algorithm> algorithms = new ArrayList<>();
        algorithms.add(ColorMapTypeDef.Algorithm.Invert);
        algorithms.add(ColorMapTypeDef.Algorithm.Contrast);
        algorithms.add(ColorMapTypeDef.Algorithm.BaseLine);
        createCalculator(ColorMapTypeDef.ColorMapType.DPD, algorithms);
    }

    private void buildVARCalculator(){
        List<ColorMapTypeDef.Algorithm> algorithms = new ArrayList<>();
        algorithms.add(ColorMapTypeDef.Algorithm.Invert);
        algorithms.add(ColorMapTypeDef.Algorithm.Contrast);
        algorithms.add(ColorMapTypeDef.Algorithm.BaseLine);
        createCalculator(ColorMapTypeDef.ColorMapType.VAR, algorithms);
    }

    /**
     * PW, PWTDI and CWD run only Gamma followed by Rejection.
     */
    private void buildPWCalculator(){
        List<ColorMapTypeDef.Algorithm> algorithms = new ArrayList<>();
        algorithms.add(ColorMapTypeDef.Algorithm.Gamma);
        algorithms.add(ColorMapTypeDef.Algorithm.Rejection);
        createCalculator(ColorMapTypeDef.ColorMapType.PW, algorithms);
    }

    private void buildPWTDICalculator(){
        List<ColorMapTypeDef.Algorithm> algorithms = new ArrayList<>();
        algorithms.add(ColorMapTypeDef.Algorithm.Gamma);
        algorithms.add(ColorMapTypeDef.Algorithm.Rejection);
        createCalculator(ColorMapTypeDef.ColorMapType.PWTDI, algorithms);
    }

    private void buildCWDCalculator(){
        List<ColorMapTypeDef.Algorithm> algorithms = new ArrayList<>();
        algorithms.add(ColorMapTypeDef.Algorithm.Gamma);
        algorithms.add(ColorMapTypeDef.Algorithm.Rejection);
        createCalculator(ColorMapTypeDef.ColorMapType.CWD, algorithms);
    }

    private void buildElastoCalculator(){
        List<ColorMapTypeDef.Algorithm> algorithms = new ArrayList<>();
        algorithms.add(ColorMapTypeDef.Algorithm.NoBaseLineInvert);
        algorithms.add(ColorMapTypeDef.Algorithm.Contrast);
        createCalculator(ColorMapTypeDef.ColorMapType.Elasto, algorithms);
    }

    /**
     * Registers the algorithms in list order on a fresh calculator, which itself ignores a
     * repeated algorithm type.
     */
    private void createCalculator(ColorMapTypeDef.ColorMapType type, List<ColorMapTypeDef.Algorithm> algorithms){
        IColorMapCalculator calculator = new ColorMapCalculator();
        for(ColorMapTypeDef.Algorithm a : algorithms){
            IColorMapAlgorithm alg = createColorMapAlgorithm(a);
            calculator.addAlgorithm(alg);
        }
        // If the type already has a calculator, the new one is dropped, so the first build for a
        // type wins.
        if(!m_Cals.containsKey(type)){
            m_Cals.put(type, calculator);
        }

    }
    /**
     * Maps each listed algorithm type to a new instance; a type without a case leaves retAlg null,
     * and that null is returned.
     */
    private IColorMapAlgorithm createColorMapAlgorithm(ColorMapTypeDef.Algorithm type){
        IColorMapAlgorithm retAlg = null;
        switch (type){
            case Newton:
                retAlg = new NewtonIinterpolationAlgorithm();
                break;
            case BaseLine:
                retAlg = new BaseLineAlgorithm();
                break;
            case Contrast:
                retAlg = new ContrastAlgorithm();
                break;
            case Gamma:
                retAlg = new GammaCorrectionAlgorithm();
                break;
            case Invert:
                retAlg = new InvertAlgorithm();
                break;
            case Rejection:
                retAlg = new RejectionAlgorithm();
                break;
            case Mapping:
                retAlg = new MappingAlgorithm();
                break;
            case NoBaseLineInvert:
                retAlg = new NoBaseLineInvertAlgorithm();
                break;
            case XContrast:
                retAlg = new XContrastAlgorithm();
                break;
        }

        return retAlg;
    }
}
