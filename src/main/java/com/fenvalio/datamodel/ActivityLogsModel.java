/*
 * Holds one list row: a section flag plus status, price and title strings.
 */
package com.fenvalio.datamodel;

public class ActivityLogsModel
{
    public boolean isSection;
    public String status;
    public String price;
    public String Title;
}
