/*
 * Keeps one shared, mutable list of ProductInfo entries, reached through an instance that is
 * created eagerly when the class loads.
 */
package app.billing2;

import java.util.ArrayList;

public class AdStore {

    public ArrayList<ProductInfo> ads=new ArrayList<>();
    public static final AdStore instance=new AdStore();
}
