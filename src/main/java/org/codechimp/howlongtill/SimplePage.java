package org.codechimp.howlongtill;

public class SimplePage {
    public String name;
    public String days;
    public String date;
    
    /**
     * s is the remaining-days text and d the end date text.
     */
    public SimplePage(String name, String s, String d )
    {
    	this.name = name;
    	this.days = s;
    	this.date = d;
    }
}
