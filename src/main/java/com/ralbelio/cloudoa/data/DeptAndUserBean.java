/*
 * Plain holder for one node of the organisation tree, with setters for the parser and getters for
 * the pages; departments and users share this shape and are told apart only by the type string, so
 * user-only fields such as user_img may be null for a department.
 */
package com.ralbelio.cloudoa.data;

/**
 * A department (type "DEPT") or a user (type "USER") of the organisation tree.
 */
public class DeptAndUserBean {
    private String id;
    private String pid;
    private String name;
    private String type;
    private String user_img;
    private String is_manager;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(String is_manager) {
        this.is_manager = is_manager;
    }
}
