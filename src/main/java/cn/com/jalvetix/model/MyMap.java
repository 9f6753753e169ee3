package cn.com.jalvetix.model;

import java.io.Serializable;
import java.util.Map;

/** Carries the cart's chosen products through an intent (copy; catalogue owns it). */
public class MyMap implements Serializable {
    private Map<String, ShoppingCartModel> map;

    public Map<String, ShoppingCartModel> getMap() { return map; }
    public void setMap(Map<String, ShoppingCartModel> map) { this.map = map; }
}
