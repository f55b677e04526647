/*
 * Stand-in for the vendor framework's SmartParsingData: what SmartParser found in a text, as a
 * list of strings per kind (3 phone numbers, 4 e-mail addresses, 5 URLs, 6 dates and 7 times as
 * millisecond strings). A kind with nothing found gives an empty list.
 */
package android.util.secutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SmartParsingData {
    private final Map<Integer, ArrayList<String>> mInfo = new HashMap<Integer, ArrayList<String>>();

    void add(int type, String value) {
        getInfo(type).add(value);
    }

    public ArrayList<String> getInfo(int type) {
        ArrayList<String> list = mInfo.get(type);
        if (list == null) {
            list = new ArrayList<String>();
            mInfo.put(type, list);
        }
        return list;
    }
}
