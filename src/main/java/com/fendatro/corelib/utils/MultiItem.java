package com.fendatro.corelib.utils;

/**
 * Custom Class to Store Multi Item Data
 * 
 */
public class MultiItem 
{

    /**
     * Item of a multi-choice list. isSelected starts as false.
     */
    public String name;
    public boolean isSelected = false;
}
