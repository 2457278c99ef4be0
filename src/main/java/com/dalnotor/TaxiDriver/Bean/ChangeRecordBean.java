/*
 * JSON payload of change records: a result flag plus a list of entries, each with add, out,
 * period, paytype, sum and serial fields.
 */
package com.dalnotor.TaxiDriver.Bean;

import java.util.ArrayList;

/***
 * 变动记录JSON数据
 * */
public class ChangeRecordBean {
    public ArrayList<ChangeRecord> list;
    public boolean result;

    public class ChangeRecord {
        public String add;
        public String out;
        public String period;
        public int paytype;
        public String sum;
        public String serial;
    }
}
