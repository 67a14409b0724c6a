/*
 * Mutable bean for one business entry. Every field starts at 0 or null until its setter runs.
 * description can be written but has no getter here.
 */
package com.fenvifen.bean;

/**
 * 业务（属于某一业务大类）
 */
public class Business {

    private int id;
    private String name;
    /** 排序号 = 分组排序号 * 1000 + 业务排序号 */
    private int orderId;
    private String time;
    private String description;
    private int useType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }
}
