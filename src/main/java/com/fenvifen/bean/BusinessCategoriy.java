/*
 * Groups business entries under one category with a name, id and order id. Entries are added
 * through addBusinessInfo, which drops duplicates by business id, and sort then orders the list by
 * each entry's order id. toString makes the category display as its name.
 */
package com.fenvifen.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 业务大类
 */
public class BusinessCategoriy {

    private String name;
    private int id;
    private int orderId;
    /**
     * Wrapped by Collections.synchronizedList, so each single add or get locks the list.
     * getBusinessInforList returns this same list, not a copy.
     */
    private List<Business> businessInforList = Collections.synchronizedList(new ArrayList<Business>());
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getOrderId() {
        return orderId;
    }
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
    public List<Business> getBusinessInforList() {
        return businessInforList;
    }
    /**
     * A null argument is ignored. If an entry with the same id is already present, the new one is
     * dropped, so the first one added stays: adding id 5 named A, then id 5 named B, keeps A.
     */
    public void addBusinessInfo(Business business) {
        if(business == null) {
            return;
        }
        
        int businessId = business.getId();
        
        boolean isExistInfo = false;
        for(Business inforTemp : businessInforList) {
            
            int tempId = inforTemp.getId();
            if(tempId == businessId) {
                isExistInfo = true;
                break;
            }
        }
        if(!isExistInfo) {
            businessInforList.add(business);
        }
    }
    /**
     * Collections.sort is stable, so entries with equal order ids keep their insertion order. A
     * list of zero or one entry is left as it is.
     */
    public void sort() {
        if(businessInforList.size() > 1) {
            Collections.sort(businessInforList, new Comparator<Business>() {

                @Override
                public int compare(Business lhs, Business rhs) {
                    Integer one = lhs.getOrderId();//获取排序字段
                    Integer two = rhs.getOrderId();//获取排序字段
                    return one.compareTo(two); // 升序
                }
            });

        }
    }

    /**
     * 以名称作为显示文本
     */
    @Override
    public String toString() {
        return name;
    }
    
    
}
