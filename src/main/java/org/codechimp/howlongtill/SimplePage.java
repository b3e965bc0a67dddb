/*
 * Plain holder for the three display strings of one pager card: title, remaining-days label and
 * end date.
 */
package org.codechimp.howlongtill;

public class SimplePage {
    public String name;
    public String days;
    public String date;
    
    public SimplePage(String name, String days, String date )
    {
    	this.name = name;
    	this.days = days;
    	this.date = date;
    }
}
