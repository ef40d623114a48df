package com.tortevex.common.data;

import java.io.Serializable;

/**
 * A multi-day challenge. Progress is the number of finished days, kept in PreferenceUtils.
 */
public class Challenge implements Serializable {
    public int id;
    public int title;
    public int image;
    public boolean premium;
    public int progress;
}
