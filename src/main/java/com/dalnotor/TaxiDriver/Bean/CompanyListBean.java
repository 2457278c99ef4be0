/*
 * JSON company list: a result flag and entries that pair an areacode with a cname.
 */
package com.dalnotor.TaxiDriver.Bean;

import java.util.List;

/**
 * 公司列表的JSON数据
 * */
public class CompanyListBean {
    public boolean result;
    public List<DistrictList> list;
    public class DistrictList {
        public String areacode;
        public String cname;
    }
}
