/*
 * Carries a day's attendance answer as plain fields with accessors, and is Serializable together
 * with its nested types so the whole tree can be written as one object. Each slot in attRule has a
 * clock-in (before) side and a clock-out (after) side, each with its own result, punch time,
 * address, comment and attachment; PunchAdapter reads these to build a row. The int side flags
 * inside each slot are compared with 0 for clock-in and 1 for clock-out, while the top-level
 * pointers to the current slot are strings.
 */
package com.ralbelio.cloudoa.data;

import java.io.Serializable;
import java.util.List;

/**
 * A day's attendance for the user: the rule's slots with their punches, the office addresses and
 * which slot may be punched or updated now.
 */
public class SignOnRuleData implements Serializable {
    private String groupName;
    /**
     * The office places, each a point with a radius in RuleAddress; null when the answer has none.
     */
    private List<RuleAddress> addressList;
    /**
     * One entry per slot of the day, in the order sent; PunchAdapter shows one row per entry.
     */
    private List<AttRuleBean> attRule;
    /**
     * Kept as strings here, while each AttRuleBean carries its side as an int, so comparing the
     * two needs a conversion.
     */
    private String currentCheckTimeId;
    private String currentCheckBeforeOrAfter;
    /**
     * Same pairing as the current-check fields, for the slot that may be updated.
     */
    private String updateCheckTimeId;
    private String updateCheckBeforeOrAfter;
    private String yesterday;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<RuleAddress> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<RuleAddress> addressList) {
        this.addressList = addressList;
    }

    public List<AttRuleBean> getAttRule() {
        return attRule;
    }

    public void setAttRule(List<AttRuleBean> attRule) {
        this.attRule = attRule;
    }

    public String getCurrentCheckTimeId() {
        return currentCheckTimeId;
    }

    public void setCurrentCheckTimeId(String currentCheckTimeId) {
        this.currentCheckTimeId = currentCheckTimeId;
    }

    public String getCurrentCheckBeforeOrAfter() {
        return currentCheckBeforeOrAfter;
    }

    public void setCurrentCheckBeforeOrAfter(String currentCheckBeforeOrAfter) {
        this.currentCheckBeforeOrAfter = currentCheckBeforeOrAfter;
    }

    public String getUpdateCheckTimeId() {
        return updateCheckTimeId;
    }

    public void setUpdateCheckTimeId(String updateCheckTimeId) {
        this.updateCheckTimeId = updateCheckTimeId;
    }

    public String getUpdateCheckBeforeOrAfter() {
        return updateCheckBeforeOrAfter;
    }

    public void setUpdateCheckBeforeOrAfter(String updateCheckBeforeOrAfter) {
        this.updateCheckBeforeOrAfter = updateCheckBeforeOrAfter;
    }

    public String getYesterday() {
        return yesterday;
    }

    public void setYesterday(String yesterday) {
        this.yesterday = yesterday;
    }

    /**
     * One slot of the rule: its clock-in and clock-out times and what was punched on each side.
     * Fields missing from the answer stay null for strings, false for the booleans and 0 for the
     * ints, so a missing side flag reads as the clock-in side.
     */
    public static class AttRuleBean implements Serializable {
        private String id;
        private String attId;
        /**
         * Scheduled times as text; PunchAdapter shows them after the clock-in or clock-out label,
         * or nothing when null.
         */
        private String beforeTime;
        private String afterTime;
        private String isSameDay;
        /**
         * Result codes as strings, e.g. "1" late; PunchAdapter turns them into texts and hides the
         * appeal button for empty, "0" and "1024".
         */
        private String beforeResult;
        private String afterResult;
        /**
         * The actual punch times, formatted by TimeUtil.getDayTime for display.
         */
        private String punchBeforeTime;
        private String punchAfterTime;
        /**
         * Where each side was punched, shown as given.
         */
        private String beforeAddressName;
        private String afterAddressName;
        /**
         * Either a comment or an attachment on a side makes the remark button appear on that half.
         */
        private String beforePunchComment;
        private String afterPunchComment;
        private String beforePunchAttachment;
        private String afterPunchAttachment;
        /**
         * True when the slot may be punched now; canCheckBeforeOrAfter then names the side.
         */
        private boolean canCheckBanci;
        /**
         * 0 for the clock-in side and 1 for the clock-out side; e.g. 1 with canCheckBanci true
         * shows the punch and re-locate buttons only on the clock-out half.
         */
        private int canCheckBeforeOrAfter;
        /**
         * Same pattern for updating a punch: canUpdateCheckBeforeOrAfter names the side, 0 or 1,
         * and only that half shows the update button.
         */
        private boolean canUpdateBanCi;
        private int canUpdateCheckBeforeOrAfter;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAttId() {
            return attId;
        }

        public void setAttId(String attId) {
            this.attId = attId;
        }

        public String getBeforeTime() {
            return beforeTime;
        }

        public void setBeforeTime(String beforeTime) {
            this.beforeTime = beforeTime;
        }

        public String getAfterTime() {
            return afterTime;
        }

        public void setAfterTime(String afterTime) {
            this.afterTime = afterTime;
        }

        public String getIsSameDay() {
            return isSameDay;
        }

        public void setIsSameDay(String isSameDay) {
            this.isSameDay = isSameDay;
        }

        public String getBeforeResult() {
            return beforeResult;
        }

        public void setBeforeResult(String beforeResult) {
            this.beforeResult = beforeResult;
        }

        public String getAfterResult() {
            return afterResult;
        }

        public void setAfterResult(String afterResult) {
            this.afterResult = afterResult;
        }

        public String getPunchBeforeTime() {
            return punchBeforeTime;
        }

        public void setPunchBeforeTime(String punchBeforeTime) {
            this.punchBeforeTime = punchBeforeTime;
        }

        public String getPunchAfterTime() {
            return punchAfterTime;
        }

        public void setPunchAfterTime(String punchAfterTime) {
            this.punchAfterTime = punchAfterTime;
        }

        public String getBeforeAddressName() {
            return beforeAddressName;
        }

        public void setBeforeAddressName(String beforeAddressName) {
            this.beforeAddressName = beforeAddressName;
        }

        public String getAfterAddressName() {
            return afterAddressName;
        }

        public void setAfterAddressName(String afterAddressName) {
            this.afterAddressName = afterAddressName;
        }

        public String getBeforePunchComment() {
            return beforePunchComment;
        }

        public void setBeforePunchComment(String beforePunchComment) {
            this.beforePunchComment = beforePunchComment;
        }

        public String getAfterPunchComment() {
            return afterPunchComment;
        }

        public void setAfterPunchComment(String afterPunchComment) {
            this.afterPunchComment = afterPunchComment;
        }

        public String getBeforePunchAttachment() {
            return beforePunchAttachment;
        }

        public void setBeforePunchAttachment(String beforePunchAttachment) {
            this.beforePunchAttachment = beforePunchAttachment;
        }

        public String getAfterPunchAttachment() {
            return afterPunchAttachment;
        }

        public void setAfterPunchAttachment(String afterPunchAttachment) {
            this.afterPunchAttachment = afterPunchAttachment;
        }

        public boolean isCanCheckBanci() {
            return canCheckBanci;
        }

        public void setCanCheckBanci(boolean canCheckBanci) {
            this.canCheckBanci = canCheckBanci;
        }

        /**
         * Returns 0 when the answer lacks the value, which matches the clock-in side.
         */
        public int getCanCheckBeforeOrAfter() {
            return canCheckBeforeOrAfter;
        }

        public void setCanCheckBeforeOrAfter(int canCheckBeforeOrAfter) {
            this.canCheckBeforeOrAfter = canCheckBeforeOrAfter;
        }

        public boolean isCanUpdateBanCi() {
            return canUpdateBanCi;
        }

        public void setCanUpdateBanCi(boolean canUpdateBanCi) {
            this.canUpdateBanCi = canUpdateBanCi;
        }

        /**
         * Also 0 when missing, so a slot flagged for update without a side shows the button on the
         * clock-in half.
         */
        public int getCanUpdateCheckBeforeOrAfter() {
            return canUpdateCheckBeforeOrAfter;
        }

        public void setCanUpdateCheckBeforeOrAfter(int canUpdateCheckBeforeOrAfter) {
            this.canUpdateCheckBeforeOrAfter = canUpdateCheckBeforeOrAfter;
        }
    }

    /**
     * An office place: a point in latitude and longitude with a radius around it, each a double
     * that stays 0.0 when the answer omits it.
     */
    public static class RuleAddress implements Serializable {
        private String addrId;
        private String addrName;
        private double addrLat;
        private double addrLng;
        private double addrRadius;

        public String getAddrId() {
            return addrId;
        }

        public void setAddrId(String addrId) {
            this.addrId = addrId;
        }

        public String getAddrName() {
            return addrName;
        }

        public void setAddrName(String addrName) {
            this.addrName = addrName;
        }

        public double getAddrLat() {
            return addrLat;
        }

        public void setAddrLat(double addrLat) {
            this.addrLat = addrLat;
        }

        public double getAddrLng() {
            return addrLng;
        }

        public void setAddrLng(double addrLng) {
            this.addrLng = addrLng;
        }

        public double getAddrRadius() {
            return addrRadius;
        }

        public void setAddrRadius(double addrRadius) {
            this.addrRadius = addrRadius;
        }
    }
}
