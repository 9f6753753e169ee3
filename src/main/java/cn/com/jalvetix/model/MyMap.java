/*
 * Wraps a map in a Serializable class so it can be put in a Bundle; the values are
 * ShoppingCartModel, which is Serializable as well.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the chosen products (key testingType + productId) to the order form in a Bundle.
 */
public class MyMap implements Serializable {

    /**
     * Null until setMap is called; getMap returns this same map, not a copy.
     */
    private Map<String, ShoppingCartModel> map;

    public Map<String, ShoppingCartModel> getMap() {
        return map;
    }

    public void setMap(Map<String, ShoppingCartModel> map) {
        this.map = map;
    }
}
