/*
 * Parses the dictionary JSON from the intent and puts its entries on the first wheel through an
 * inline adapter. It rebuilds the second wheel from the current entry's items whenever the first
 * wheel turns. onCreate calls onChanged once by hand because setViewAdapter tells no listeners,
 * and the second wheel would otherwise stay empty. The finish button reads both current positions
 * and returns the chosen names and values.
 */
package cn.com.jalvetix.view.pickview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.jalvetix.R;
import cn.com.jalvetix.model.dict.CascadeDict;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.model.dict.Items;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level picker over a CascadeDict (extra "cascadeDict", its JSON): the first wheel shows its
 * entries, the second the chosen entry's items. Returns RESULT_OK with name_1, value_1, name_2,
 * value_2; the clear button returns 1852.
 */
public class PickerRelativeActivity2 extends Activity implements View.OnClickListener, OnWheelChangedListener {

    private WheelView mFirst, mSecond;
    /**
     * Stays empty when the extra is missing or has no items, so the first wheel counts 0 rows and
     * secondList returns null instead of indexing into an empty list.
     */
    private List<Items> firstList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_picker1);
        mFirst = (WheelView) findViewById(R.id.id_first);
        mSecond = (WheelView) findViewById(R.id.id_second);
        mSecond.setVisibility(View.VISIBLE);
        mFirst.addChangingListener(this);
        findViewById(R.id.txt_cancle).setOnClickListener(this);
        findViewById(R.id.txt_finish).setOnClickListener(this);
        findViewById(R.id.bt_clear).setOnClickListener(this);
        String json = getIntent().getStringExtra("cascadeDict");
        // A missing extra skips parsing altogether.
        CascadeDict dict = json == null ? null : JSON.parseObject(json, CascadeDict.class);
        if (dict != null && dict.getItems() != null) {
            firstList = dict.getItems();
        }
        mFirst.setViewAdapter(new AbstractWheelTextAdapter(this) {
            @Override
            public CharSequence getItemText(int index) {
                // Needs no bounds check, because WheelView only asks for indexes from 0 to
                // getItemsCount() - 1.
                return firstList.get(index).getName();
            }

            @Override
            public int getItemsCount() {
                return firstList.size();
            }
        });
        // The 0, 0 arguments are not read; the call only fills the second wheel for the first
        // entry.
        onChanged(mFirst, 0, 0);
    }

    private List<Item> secondList() {
        // The first wheel's position is within firstList, because setViewAdapter starts it at 0
        // and setCurrentItem clamps it to the count.
        return firstList.isEmpty() ? null : firstList.get(mFirst.getCurrentItem()).getItems();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A new adapter resets the second wheel to item 0 each time the first wheel changes.
        mSecond.setViewAdapter(new ArrayTNMWheelAdapter<Item>(this, secondList()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_clear:
                // The same code as AddressPickerActivity.RESULT_CLEAR.
                setResult(1852, new Intent());
                finish();
                break;
            case R.id.txt_finish:
                List<Item> second = secondList();
                // With no second-level items the tap does nothing and the picker stays open.
                if (second == null || second.isEmpty()) {
                    return;
                }
                Items first = firstList.get(mFirst.getCurrentItem());
                // mSecond's position fits this list: its adapter was built from the same
                // secondList result, and setCurrentItem clamps to that count.
                Item item = second.get(mSecond.getCurrentItem());
                Intent i = new Intent();
                i.putExtra("name_1", first.getName());
                i.putExtra("value_1", first.getValue());
                i.putExtra("name_2", item.getName());
                i.putExtra("value_2", item.getValue());
                setResult(RESULT_OK, i);
                finish();
                break;
            default:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }
}
