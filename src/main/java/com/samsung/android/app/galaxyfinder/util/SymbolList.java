/*
 * Supplies a fixed list of five symbol strings. Each call builds a new mutable list, so callers
 * can change their copy freely.
 */
package com.samsung.android.app.galaxyfinder.util;

import java.util.ArrayList;
import java.util.List;

public class SymbolList {

    private static List buildSymbols() {
        List list = new ArrayList();
        list.add("?");
        list.add("\uf892");
        list.add("\uf893");
        list.add("\uf894");
        list.add("\uf895");
        return list;
    }

    public static List getSymbols(){
        return buildSymbols();
    }
}
