/*
 * Maps between screen layout modes and the template subtypes of AvcScrnTemplate, whose numbering
 * differs, through the Type_mode pair table. Each mode's value equals its ordinal, so convert
 * indexes the constants array directly. The two converters scan the table row by row, then resolve
 * the value on the other side.
 */
package com.fennorel.tools;

public enum AvcScrnMode
{
    Mode_1_1X1(0),
    Mode_2_P_P(1),
    Mode_2_1X2_SPACE(2),
    Mode_2_1X2_FULL(3),
    Mode_4_2X2(4),
    Mode_4_L1_R3(5),
    Mode_4_B1_T3(6),
    Mode_12_3X4(7),
    Mode_10_T2_B2X4(8),
    Mode_13_IN1_RD12(9),
    Mode_5_L1_R4(10),
    Mode_5_B1_T4(11),
    Mode_6_LT1_RD5(12),
    Mode_6_T2_B4(13),
    Mode_8_LT1_RD7(14),
    Mode_9_3X3(15),
    Mode_16_4X4(16),
    Mode_25_5X5(17),
    Mode_36_6X6(18);

    /**
     * One row per mode as {subtype value, mode value}; for example Mode_2_P_P (1) pairs with
     * TM_SUBTYPE_2_PIC_IN_PIC (12). Subtypes absent here, such as TM_SUBTYPE_3_L1_R2, have no
     * mode.
     */
    public static int[][] Type_mode = new int[][]{
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_1_1X1.getValue(), AvcScrnMode.Mode_1_1X1.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_2_PIC_IN_PIC.getValue(), AvcScrnMode.Mode_2_P_P.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_2_1X2_SPACE.getValue(), AvcScrnMode.Mode_2_1X2_SPACE.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_2_1X2_FULL.getValue(), AvcScrnMode.Mode_2_1X2_FULL.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_4_2X2.getValue(), AvcScrnMode.Mode_4_2X2.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_4_L1_R3.getValue(), AvcScrnMode.Mode_4_L1_R3.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_4_B1_T3.getValue(), AvcScrnMode.Mode_4_B1_T3.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_12_3X4.getValue(), AvcScrnMode.Mode_12_3X4.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_10_T2_B2X4.getValue(), AvcScrnMode.Mode_10_T2_B2X4.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_13_IN1_RD12.getValue(), AvcScrnMode.Mode_13_IN1_RD12.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_5_L1_R4.getValue(), AvcScrnMode.Mode_5_L1_R4.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_5_B1_T4.getValue(), AvcScrnMode.Mode_5_B1_T4.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_6_LT1_RD5.getValue(), AvcScrnMode.Mode_6_LT1_RD5.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_6_T2_B4.getValue(), AvcScrnMode.Mode_6_T2_B4.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_8_LT1_RD7.getValue(), AvcScrnMode.Mode_8_LT1_RD7.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_9_3X3.getValue(), AvcScrnMode.Mode_9_3X3.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_16_4X4.getValue(), AvcScrnMode.Mode_16_4X4.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_25_5X5.getValue(), AvcScrnMode.Mode_25_5X5.getValue()},
    		{AvcScrnTemplate.TM_Subtype.TM_SUBTYPE_36_6X6.getValue(), AvcScrnMode.Mode_36_6X6.getValue()}};
    
    private final int value;
    private AvcScrnMode(int value){
        this.value = value;
    }
    public int getValue(){
        return value;
    }
    /**
     * Relies on each value matching its ordinal, so convert(4) gives Mode_4_2X2; a value outside
     * 0..18 throws ArrayIndexOutOfBoundsException.
     */
    public static AvcScrnMode convert(int value){
        return AvcScrnMode.class.getEnumConstants()[value];
    }
    // Falls back to the first table entry when the type is not listed
    public static AvcScrnMode converFromType(AvcScrnTemplate.TM_Subtype type) {
    	int pos = 0;
    	for (int i = 0; i < Type_mode.length; i++) {
    		if (Type_mode[i][0] == type.getValue()) {
    			pos = i;
    			break;
    		}
    	}
    	// The mode column holds values equal to ordinals, so it indexes the constants directly; an
    	// unlisted type such as TM_SUBTYPE_3_L1_R2 therefore yields Mode_1_1X1.
    	return AvcScrnMode.class.getEnumConstants()[Type_mode[pos][1]];
    }

    // Falls back to the first table entry when the mode is not listed
    public static AvcScrnTemplate.TM_Subtype convertFromMode(AvcScrnMode mode) {
    	int pos = 0;
    	for (int i = 0; i < Type_mode.length; i++) {
    		if (Type_mode[i][1] == mode.getValue()) {
    			pos = i;
    			break;
    		}
    	}
    	// Example: Mode_12_3X4 (7) matches row 7, whose subtype value 19 converts to
    	// TM_SUBTYPE_12_3X4. Every mode has a row, so the fallback is never reached for a non-null
    	// mode.
    	return AvcScrnTemplate.TM_Subtype.convert(Type_mode[pos][0]);
    }
    
    }
