/*
 * Holds the user object the login answer carries, filled through its setters; any field the answer
 * omits stays null. LoginCtrller reads the user id, type and signature for the IM login and the
 * face flag for LoginInfo. The department list keeps each department's id and name in the nested
 * DeptBean.
 */
package com.ralbelio.cloudoa.account;

import java.util.List;

/**
 * The logged-in user as the login answer gives it.
 */
public class LoginInfoBean {
    /**
     * Also handed to LoginSuccess by LoginCtrller.
     */
    private String userId;
    /**
     * Appended to userId to form the IM identifier in LoginCtrller.
     */
    private String txType;
    /**
     * The signature passed to the IM login together with that identifier.
     */
    private String txSig;
    private String userCode;
    private String userName;
    private String mobile;
    private String userImg;
    /**
     * Stored by LoginInfo.save and read back later through its getHaveSignFace.
     */
    private String haveSignFace;
    private String deptId;
    private String deptName;
    /**
     * Null when the answer carries no list.
     */
    private List<DeptBean> deptList;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTxType() {
        return txType;
    }

    public void setTxType(String txType) {
        this.txType = txType;
    }

    public String getTxSig() {
        return txSig;
    }

    public void setTxSig(String txSig) {
        this.txSig = txSig;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getHaveSignFace() {
        return haveSignFace;
    }

    public void setHaveSignFace(String haveSignFace) {
        this.haveSignFace = haveSignFace;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public List<DeptBean> getDeptList() {
        return deptList;
    }

    public void setDeptList(List<DeptBean> deptList) {
        this.deptList = deptList;
    }

    /**
     * A department the user belongs to.
     */
    public static class DeptBean {
        private String deptId;
        private String deptName;

        public String getDeptId() {
            return deptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }
    }
}
