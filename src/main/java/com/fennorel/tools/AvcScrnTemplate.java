/*
 * Defines screen template subtypes and aspect types with their numeric codes, plus a table giving
 * the number of windows each subtype shows. getWinNumFormMode turns a layout mode into its subtype
 * through AvcScrnMode, then looks up the count with getWinNumFromType.
 */
package com.fennorel.tools;

public class AvcScrnTemplate
{
    public enum TM_Subtype
    {
    	TM_SUBTYPE_0_NONE(-1),
	    TM_SUBTYPE_1_1X1(0),
	    TM_SUBTYPE_2_1X2_SPACE(1),
	    TM_SUBTYPE_2_1X2_FULL(2),
	    TM_SUBTYPE_3_L1_R2(3),
	    TM_SUBTYPE_4_2X2(4),
	    TM_SUBTYPE_4_L1_R3(5),
	    TM_SUBTYPE_6_LT1_RD5(6),
	    TM_SUBTYPE_8_LT1_RD7(7),
	    TM_SUBTYPE_9_3X3(8),
	    TM_SUBTYPE_10_T2_B2X4(9),
	    TM_SUBTYPE_13_IN1_RD12(10),
	    TM_SUBTYPE_16_4X4(11),
	    TM_SUBTYPE_2_PIC_IN_PIC(12),
	    TM_SUBTYPE_4_B1_T3(13),
	    TM_SUBTYPE_5_L1_R4(14),
	    TM_SUBTYPE_5_B1_T4(15),
	    TM_SUBTYPE_6_T2_B4(16),
	    TM_SUBTYPE_7_L2X2_R3(17),
	    TM_SUBTYPE_10_LT1_RD9(18),
	    TM_SUBTYPE_12_3X4(19),
	    TM_SUBTYPE_24_LT1_RD5_X4(20),
	    TM_SUBTYPE_25_5X5(21),
	    TM_SUBTYPE_36_6X6(22),
	    TVWALL_TYPE_TEST(100);
        private final int value;
        private TM_Subtype(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
        // Unknown values map to the first constant
	    public static TM_Subtype convert(int value){
            // The search goes by value, not by index, because values start at -1 and jump to 100;
            // for example convert(100) finds TVWALL_TYPE_TEST at index 24.
            TM_Subtype type[] = TM_Subtype.class.getEnumConstants();
            int pos = 0;
            for (int i = 0; i < type.length; i++) {
            	if (type[i].getValue() == value) {
            		pos = i;
            		break;
            	}
            }
        	return type[pos];
	    }
    }
    
    /**
     * Aspect-ratio codes for templates, with -1 for none.
     */
    public enum TM_Type
    {
    	TM_TYPE_NONE(-1),
    	TM_TYPE_4X3(0),
    	TM_TYPE_16X9(1);
    	private final int value;
        private TM_Type(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
    }
    
    /**
     * Rows of {subtype value, window count}; subtypes not listed, such as TM_SUBTYPE_7_L2X2_R3 or
     * TM_SUBTYPE_0_NONE, have no row and count as zero windows.
     */
    public static int TM_Number [][] = new int[][] {
    	{TM_Subtype.TM_SUBTYPE_1_1X1.getValue(), 1},
    	{TM_Subtype.TM_SUBTYPE_2_PIC_IN_PIC.getValue(), 2},
    	{TM_Subtype.TM_SUBTYPE_2_1X2_SPACE.getValue(), 2},
    	{TM_Subtype.TM_SUBTYPE_2_1X2_FULL.getValue(), 2},
    	{TM_Subtype.TM_SUBTYPE_4_2X2.getValue(), 4},
    	{TM_Subtype.TM_SUBTYPE_4_L1_R3.getValue(), 4},
    	{TM_Subtype.TM_SUBTYPE_4_B1_T3.getValue(), 4},
    	{TM_Subtype.TM_SUBTYPE_12_3X4.getValue(), 12},
    	{TM_Subtype.TM_SUBTYPE_10_T2_B2X4.getValue(), 10},
    	{TM_Subtype.TM_SUBTYPE_13_IN1_RD12.getValue(), 13},
    	{TM_Subtype.TM_SUBTYPE_5_L1_R4.getValue(), 5},
    	{TM_Subtype.TM_SUBTYPE_5_B1_T4.getValue(), 5},
    	{TM_Subtype.TM_SUBTYPE_6_LT1_RD5.getValue(), 6},
    	{TM_Subtype.TM_SUBTYPE_6_T2_B4.getValue(), 6},
    	{TM_Subtype.TM_SUBTYPE_8_LT1_RD7.getValue(), 8},
    	{TM_Subtype.TM_SUBTYPE_9_3X3.getValue(), 9},
    	{TM_Subtype.TM_SUBTYPE_16_4X4.getValue(), 16},
    	{TM_Subtype.TM_SUBTYPE_25_5X5.getValue(), 25},
    	{TM_Subtype.TM_SUBTYPE_36_6X6.getValue(), 36}};
    
    /**
     * Example: Mode_12_3X4 converts to TM_SUBTYPE_12_3X4, whose row gives 12 windows.
     */
    public static int getWinNumFormMode(AvcScrnMode mode)
    {
    	TM_Subtype type = AvcScrnMode.convertFromMode(mode);
    	return getWinNumFromType(type);
    }
    
    public static int getWinNumFromType(TM_Subtype type)
    {
    	// Stays 0 when no row matches: TM_SUBTYPE_3_L1_R2 returns 0, while TM_SUBTYPE_10_T2_B2X4
    	// (value 9) returns 10.
    	int winNum = 0;
    	int i;
    	int length = TM_Number.length;
    	for (i=0; i<length; i++) {
    		if (type.getValue() == TM_Number[i][0]) {
    			winNum = TM_Number[i][1];
    			break;
    		}
    	}
    	return winNum;
    }
}
