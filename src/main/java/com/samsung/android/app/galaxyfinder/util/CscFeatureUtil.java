/*
 * Builds the list of symbol strings that can be searched, starting from a fixed default list and
 * applying add/remove edits read from the CscFeature key CscFeature_Finder_ConfigSymbolSearch.
 * Each comma-separated edit names a symbol by word, which convertCSCToFont turns into its string.
 * When the key is absent the defaults are returned as they are.
 */
package com.samsung.android.app.galaxyfinder.util;

import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.List;

public class CscFeatureUtil {

    /**
     * Maps a symbol word, ignoring letter case, to its search string; any word not listed gives
     * null, and callers skip that edit.
     */
    private static String convertCSCToFont(String cscStr)
    {
        String strFont = null;
        if("sharp".equalsIgnoreCase(cscStr))
        {
            strFont = "#";
        }
        else if("question".equalsIgnoreCase(cscStr))
        {
            strFont = "?";
        }
        else if("star".equalsIgnoreCase(cscStr))
        {
            strFont = "\uf892";
        }
        else if("circle".equalsIgnoreCase(cscStr))
        {
            strFont = "\uf893";
        }
        else if("heart".equalsIgnoreCase(cscStr))
        {
            strFont = "\uf894";
        }
        else if("smile".equalsIgnoreCase(cscStr))
        {
            strFont = "\uf895";
        }
        return strFont;
    }

    /**
     * The default list holds every mapped symbol except the one for "sharp", so "sharp" only takes
     * part if an edit adds it.
     */
    private static List<String> addDefaultSymbolTable()
    {
        List<String> symbolTable = new ArrayList<String>();
        symbolTable.add("?");
        symbolTable.add("\uf892");
        symbolTable.add("\uf893");
        symbolTable.add("\uf894");
        symbolTable.add("\uf895");

        return symbolTable;
    }

    /**
     * Returns the edited list, or null when the edits removed every symbol.
     */
    public static List<String> getSymbolTableCompareWithCSC()
    {
        List<String> symbolFontList = addDefaultSymbolTable();
        // Sample
        // <!--  symbol char             - sharp  + heart -->
        // <string name="CscFeature_Finder_ConfigSymbolSearch">-sharp,+heart</string>
        String symbolString = CscFeature.getInstance().getString("CscFeature_Finder_ConfigSymbolSearch");

        // With no configured value, no edits are applied and the defaults are returned unchanged.
        if(symbolString != null)
        {
            String[] symbolArray = symbolString.split(",");
            String temp = null;
            String str = null;
            int nNumberSymbol = symbolArray.length;
            for(int i = 0;i < nNumberSymbol;i++)
            {
                temp = symbolArray[i];
                if(temp == null || temp.isEmpty())
                {
                    continue;
                }
                // The first character of an edit is dropped as its sign, and the rest is the
                // symbol word; for example "-question" removes "?" and "+sharp" adds "#".
                if(temp.contains("-"))
                {
                    str = convertCSCToFont(temp.substring(1, temp.length()));
                    if(str == null)
                    {
                        continue;
                    }
                    // Walking backwards keeps the indexes of unvisited items valid while entries
                    // are removed, so every copy of the symbol goes.
                    for (int index = symbolFontList.size()-1; index >=0; index--)    // backward traverse of the list
                    {
                      if(symbolFontList.get(index).equals(str)) // if matches then remove
                      {
                          symbolFontList.remove(index);
                      }
                    }
                }
                else if(temp.contains("+"))
                {
                    str = convertCSCToFont(temp.substring(1, temp.length()));
                    if(str == null)
                    {
                        continue;
                    }
                    // A symbol is appended only if absent, so repeated "+" edits never create
                    // duplicates and added symbols go at the end.
                    boolean bExist = false;
                    for(int index = 0; index < symbolFontList.size();index++)
                    {
                        if(symbolFontList.get(index).equals(str))
                        {
                            bExist = true;
                        }
                    }
                    if(bExist == false)
                    {
                        symbolFontList.add(str);
                    }
                }
            }

            // An empty result becomes null, so callers must handle null as well as a list.
            if(symbolFontList.size() <= 0)
            {
                symbolFontList = null;
            }
        }

        return symbolFontList;
    }
}
