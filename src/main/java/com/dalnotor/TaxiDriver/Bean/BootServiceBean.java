/*
 * Holds the result, url, name and code of a bring-online service reply; it is Serializable so it
 * can be put into an Intent extra.
 */
package com.dalnotor.TaxiDriver.Bean;

import java.io.Serializable;

/**
 * 上线服务的数据
 * */
public class BootServiceBean implements Serializable {

    public boolean result;
    public String url;
    public String name;
    public int code;
}
