/*
 * Lists the fixed peer ids of system senders and tells whether a given peer id is one of them.
 */
package com.ralbelio.tim;

import android.support.annotation.NonNull;

public class ParticularMessages {
    public static final String SENDER_APPROVAL = "10000";//审批
    public static final String SENDER_NOTICE = "10001";
    public static final String SENDER_MEETING = "10002";//会议
    public static final String SENDER_EMAIL = "10003";
    public static final String SENDER_CALENDAR = "10004";
    public static final String SENDER_ATTENDANCE = "10005";//考勤
    public static final String SENDER_DOCUMENT = "10006";//公文
    public static final String SENDER_CLOUD = "10007";

    public static final String SENDER_DAYLY = "10009";
    public static final String SENDER_BELATE = "10010";//提醒

    /**
     * Matches exactly the ten constants, e.g. "10005" gives true but "10008", which has no
     * constant, gives false. A switch on a String calls hashCode, so a null id throws.
     */
    public static boolean isparticularPeer(@NonNull String userId) {
        switch (userId) {
            case SENDER_ATTENDANCE:
            case SENDER_CALENDAR:
            case SENDER_EMAIL:
            case SENDER_APPROVAL:
            case SENDER_NOTICE:
            case SENDER_MEETING:
            case SENDER_DOCUMENT:
            case SENDER_BELATE:
            case SENDER_CLOUD:
            case SENDER_DAYLY:
                return true;
            default:
                return false;
        }
    }
}
