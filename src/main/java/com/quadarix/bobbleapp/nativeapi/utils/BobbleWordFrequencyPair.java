/*
 * Mutable pair of a word and its frequency; it starts with an empty word and a frequency of zero
 * until the setters are called.
 */
package com.quadarix.bobbleapp.nativeapi.utils;

public class BobbleWordFrequencyPair
{
    private String mWord;
    private int mFrequency;
    
    public BobbleWordFrequencyPair()
    {
        mWord = "";
        mFrequency = 0;
    }

    public void setWord(final String value)
    {
        mWord = value;
    }

    public void setFrequency(final int value)
    {
        mFrequency = value;
    }
    
    public int getFrequency()
    {
        return mFrequency;
    }
    
    public String getWord()
    {
        return mWord;
    }
}
