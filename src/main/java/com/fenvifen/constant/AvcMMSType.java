/*
 * Holds the integer codes for meeting annexes, channel types, lists, member status and type,
 * rights, room types and card indices as nested enums. Each constant stores its code in a final
 * field that getValue reads. Only MMS_Member_type offers a reverse lookup from a code to its
 * constant.
 */
package com.fenvifen.constant;

public class AvcMMSType {

    public enum MMS_ANNEX{
        MET_TOPIC(0x01), 		//会议主题
        MET_BULL(0x02),			//会议公告
        ;
        /**
         * This field is final and set only by the constructor, so a constant's code cannot change
         * after the enum is initialized.
         */
        private final int value;

        MMS_ANNEX(int value){ this.value = value; }

        public int getValue(){return value;};
    }

    /**
     * Channel codes run from 0x01 to 0x06 in declaration order, so each code equals ordinal() plus
     * one, but only while that order is kept.
     */
    public enum MMS_CHLTYPE{
        MMS_CHLTYPE_VID(0x01), 
        MMS_CHLTYPE_AUD(0x02),
        MMS_CHLTYPE_DOC(0x03),
        MMS_CHLTYPE_CHT(0x04),
        MMS_CHLTYPE_WHB(0x05),
        MMS_CHLTYPE_DTS(0x06),
        ;
        private final int value;

        MMS_CHLTYPE(int value){
            this.value = value;
        }

        public int getValue(){return value;}
    }
    public enum MMS_LIST{
        MET_LIST_ROLOCUTOR(0x01),//发言人列表
        MET_LIST_QUESTIONER(0x02),//举手人列表
        ;
        private final int value;

        MMS_LIST(int value){ this.value = value; }

        public int getValue(){return value;};
    }

    /**
     * Status codes start at 0x00, unlike the other enums here, so each status code equals its
     * ordinal: MMS_OFFLINE is 0 and MMS_ONLINE is 1.
     */
    public enum MMS_MEMBER_STATUS{
        MMS_OFFLINE(0x00),//离线
        MMS_ONLINE(0x01),//在线
        ;
        private final int value;

        MMS_MEMBER_STATUS(int value) {
            this.value = value;
        }

        public int getValue(){return value;};
    }

    /**
     * Codes run from 0x01 to 0x11 without gaps; for example, MMT_3GGW is 0x11, or 17, at ordinal
     * 16. convert matches on getValue, not on ordinal, so reordering the constants does not change
     * its result.
     */
    public enum MMS_Member_type{
        MMT_OWNER(0x01),
        MMT_PRESIDER(0x02),
        MMT_PRESIDERINVITEE(0x03),
        MMT_PRESIDERTEMP(0x04),
        MMT_ATTENDEE(0x05),
        MMT_INVITEE(0x06),
        MMT_CHANNEL(0x07),
        MMT_TVWALL(0x08),
        MMT_TVCTRL(0x09),
        MMT_AUDITOR(0x0A),
        MMT_RECORD(0x0B),
        MMT_MP(0x0C),
        MMT_TVPRESIDERTEMP(0x0D),
        MMT_CONSOLE(0x0E),
        MMT_ANONYMOUS(0x0F),
        MMT_ENCODECLIENT(0x10),
        MMT_3GGW(0x11),
         ;
        private final int value;

        MMS_Member_type(int value){this.value = value;}

        public int getValue(){return value;}

        /**
         * Linear search over the constants by code; the first constant with a matching value is
         * returned, or null for an unknown code such as 0x20.
         */
        public static MMS_Member_type convert(int value){
            // Every getEnumConstants call returns the constants in declaration order, so index i
            // names the same constant in all three calls. For example, the value 0x0A matches at
            // index 9 and yields MMT_AUDITOR.
            for(int i = 0;i < MMS_Member_type.class.getEnumConstants().length;i++){
                if(MMS_Member_type.class.getEnumConstants()[i].getValue() == value){
                    return MMS_Member_type.class.getEnumConstants()[i];
                }
            }
            return null;
        }
    }

    /**
     * Right codes run from 0x01 to 0x0B without gaps, in declaration order.
     */
    public enum MMS_RIGHT{
        MET_RIGHT_SPEACK(0x01),
        MET_RIGHT_RECORD(0x02),
        MET_RIGHT_TALK(0x03),
        MET_RIGHT_CONTROL(0x04),
        MET_RIGHT_WHITE(0x05),//白板批注
        MET_RIGHT_FLOAT(0x06),//悬浮窗口
        MET_RIGHT_MET(0x07),//操作会议管理
        MET_RIGHT_DESK(0x08),//桌面共享
        MET_RIGHT_PAPER(0x09),//电子笔记
        MET_RIGHT_DOC(0x0A),//打开文档
        MET_RIGHT_MAXWIN(0x0B),//是否可以最大化窗口（网页窗口）
        ;

        private final int value;

        MMS_RIGHT(int value) { this.value = value; }

        public int getValue() { return value; }
    }



    public enum MMS_ROOM_TYPE{
        MRT_ADVANCE(0x01),		//预约会议
        MRT_TEMPORARY(0x02),	//即时会议
        MRT_MONITOR(0x03),		//监控会议室
        /**
         * Code 0x04 is not used, so room type codes are not a dense range and cannot stand in for
         * ordinals.
         */
        MRT_FREE(0x05),			//自由组会会议室
        ;
        private final int value;
        MMS_ROOM_TYPE(int value){
            this.value = value;
        }
        public int getValue(){return value;}
    }

    /**
     * Card indices are sparse values between HPCHANNEL_INDEX_MIN (0) and HPCHANNEL_INDEX_MAX
     * (1100), and every other constant falls inside those bounds.
     */
    public enum CARD_INDEX{
        HPCHANNEL_INDEX_MIN(0),
        HPIPCAM_INDEX(50),//IPCAM
        HPCOMPOUNDCHANNEL_INDEX(99),//合成通道
        HPMEDIACHANNEL_INDEX(100),
        HPXSSECHANNEL_INDEX(101),
        HPCHATCHANNEL_INDEX(102),
        HPWBCHANNEL_INDEX(103),
        HPDOCSHARECHANNEL_INDEX(104),
        HPFILESENDCHANNEL_INDEX(105),
        HPROUNDCHANNEL_INDEX(200),	//轮询

        HPROUNDCHANNEL_LOCAL_INDEX(600),
        HPPREVIEW_LOCAL_INDEX(700),
        HPH323CALL_INDEX(800),//h323呼叫

        HPH323CALL_SECOND_INDEX(900),//h323呼叫第二窗口
        HPIMCAMER_INDEX(1000),//本地摄像头
        HPAVSET_INDEX(1001),

        HPCHANNEL_INDEX_MAX(1100)
        ;
        private final int value;//构造器默认也只能是private, 从而保证构造函数只能在内部使用 

        CARD_INDEX (int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }
}
