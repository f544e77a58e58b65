// Stands in for the app's obfuscated Gson JSON array: its elements, in order, in `o`.
package com.google.gson;

import java.util.ArrayList;

public class k_2 {
    public final ArrayList<m_2> o = new ArrayList<>();

    k_2(JsonArray array) {
        for (JsonElement element : array) {
            o.add(new m_2(element));
        }
    }
}
