package com.tortevex.common.data;

/**
 * An app shown in the cross-sell pager.
 */
public class App {
    public String title;
    public String subtitle;
    public String icon;
    public String packageName;
}
