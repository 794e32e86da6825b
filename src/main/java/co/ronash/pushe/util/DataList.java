package co.ronash.pushe.util;

import java.util.ArrayList;
import java.util.List;

/** A list of values inside a data pack (a JSON array). */
public class DataList {

    private final List<Object> items;

    public DataList(List<?> items) {
        this.items = new ArrayList<Object>(items);
    }

    public int size() {
        return items.size();
    }

    public String getString(int index) {
        return (String) items.get(index);
    }
}
