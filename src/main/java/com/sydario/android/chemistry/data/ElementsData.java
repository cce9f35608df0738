/*
 * Maps each atomic number to one of ten category ids. The ids run from 0 to 9 with no gaps, so
 * they can index a ten-entry array such as ElementsPad's elementGroupColors.
 */
package com.sydario.android.chemistry.data;

/**
 * Group id of each element, indexed by atomic number (index 0 is unused). The ids follow the
 * categories of raw/elements.xml.
 */
public class ElementsData {
    /**
     * The ids are consecutive from 0; a new id needs a matching entry in every array indexed by
     * them.
     */
    public static final int ALKALI_METAL = 0;
    public static final int ALKALINE_EARTH_METAL = 1;
    public static final int TRANSITION_METAL = 2;
    public static final int POST_TRANSITION_METAL = 3;
    public static final int METALLOID = 4;
    public static final int NONMETAL = 5;
    public static final int HALOGEN = 6;
    public static final int NOBLE_GAS = 7;
    public static final int LANTHANIDE = 8;
    public static final int ACTINIDE = 9;

    /**
     * Two-letter aliases keep the table rows short and hold the same values as the public ids.
     */
    private static final int AM = ALKALI_METAL, AE = ALKALINE_EARTH_METAL, TM = TRANSITION_METAL,
            PT = POST_TRANSITION_METAL, MD = METALLOID, NM = NONMETAL, HL = HALOGEN, NG = NOBLE_GAS,
            LN = LANTHANIDE, AC = ACTINIDE;

    /**
     * Length is 119: the leading 0 pads index 0 so that atomic number z reads entry z directly,
     * e.g. entry 26 (Fe) falls in the 19-30 row and is TRANSITION_METAL.
     */
    public static final int[] ELELMENTS_GROUPS = {
            0,
            NM, NG,                                                         // 1-2
            AM, AE, MD, NM, NM, NM, HL, NG,                                 // 3-10
            AM, AE, PT, MD, NM, NM, HL, NG,                                 // 11-18
            AM, AE, TM, TM, TM, TM, TM, TM, TM, TM, TM, TM,                 // 19-30
            PT, MD, MD, NM, HL, NG,                                         // 31-36
            AM, AE, TM, TM, TM, TM, TM, TM, TM, TM, TM, TM,                 // 37-48
            PT, PT, MD, MD, HL, NG,                                         // 49-54
            AM, AE,                                                         // 55-56
            LN, LN, LN, LN, LN, LN, LN, LN, LN, LN, LN, LN, LN, LN, LN,     // 57-71
            TM, TM, TM, TM, TM, TM, TM, TM, TM,                             // 72-80
            PT, PT, PT, PT, HL, NG,                                         // 81-86
            AM, AE,                                                         // 87-88
            AC, AC, AC, AC, AC, AC, AC, AC, AC, AC, AC, AC, AC, AC, AC,     // 89-103
            TM, TM, TM, TM, TM, TM, TM, TM, TM,                             // 104-112
            PT, PT, PT, PT, HL, NG                                          // 113-118
    };
}
