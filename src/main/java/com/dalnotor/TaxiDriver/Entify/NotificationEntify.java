/*
 * Plain notification record whose title, type, message, path and period are all held as strings.
 */
package com.dalnotor.TaxiDriver.Entify;

/*
* 通知实体
* */
public class NotificationEntify {

    public String NotifyTitle;
    public String NotifyType;
    public String NotifyMessage;
    public String NotifyPath;
    public String NotifyPeriod;
}
