/*
 * District list JSON: a result flag, a head string, and entries pairing a reg number with an area
 * name.
 */
package com.dalnotor.TaxiDriver.Bean;

import java.util.List;

/**
 * 区域列表的JSON数据
 * */
public class DistrictBean {
    public boolean result;
    public String head;
    public List<DistrictList> list;
    public class DistrictList {
        public int reg;
        public String area;
    }
}
