/*
 * Shows three cascading WheelViews whose adapters are rebuilt from the top down: a province change
 * rebuilds cities and then districts, and a city change rebuilds districts. Each rebuild puts that
 * wheel back to item 0 through setViewAdapter, which tells no listeners. loadRegions parses the
 * stored JSON. When nothing is stored yet, a preferences listener waits for
 * GlobalPresenter.reqGetRegion to write the key and loads the regions then. The finish button
 * reads the current entry at each level and sends empty strings for a missing city or district.
 */
package cn.com.jalvetix.view.pickview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.jalvetix.R;
import cn.com.jalvetix.model.region.AddressRegionModel;
import cn.com.jalvetix.model.region.DistrictsTransferModel;
import cn.com.jalvetix.presenter.GlobalPresenter;
import cn.com.jalvetix.utils.SPUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, city and district on three wheels from the region tree kept under
 * "region_root" (fetched at login, or here when missing). Returns RESULT_OK with a
 * DistrictsTransferModel in "data"; the clear button returns 1852.
 */
public class AddressPickerActivity extends Activity implements View.OnClickListener, OnWheelChangedListener {

    public static final int RESULT_CLEAR = 1852;

    /**
     * mDistrict gets no changing listener because no other wheel depends on it.
     */
    private WheelView mProvince, mCity, mDistrict;
    /**
     * Stays empty until loadRegions parses the stored JSON, and the children and current helpers
     * guard against null and out-of-range positions.
     */
    private List<AddressRegionModel> provinces = new ArrayList<>();
    /**
     * Set only when the regions had to be fetched; onDestroy checks it to know whether there is a
     * listener to unregister.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_picker1);
        mProvince = (WheelView) findViewById(R.id.id_first);
        mCity = (WheelView) findViewById(R.id.id_second);
        mDistrict = (WheelView) findViewById(R.id.id_third);
        mCity.setVisibility(View.VISIBLE);
        mDistrict.setVisibility(View.VISIBLE);
        mProvince.addChangingListener(this);
        mCity.addChangingListener(this);
        findViewById(R.id.txt_cancle).setOnClickListener(this);
        findViewById(R.id.txt_finish).setOnClickListener(this);
        findViewById(R.id.bt_clear).setOnClickListener(this);
        // The wheels must be found and their listeners attached first, because loadRegions sets
        // adapters on all three.
        if (!loadRegions()) {
            // Changes are only reported for writes to this same preferences file, so the name has
            // to be the one SPUtil writes region_root into.
            prefs = getSharedPreferences("jalvetix_config", MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(regionsStored);
            new GlobalPresenter(this).reqGetRegion();
        }
    }

    /** Shows the regions once GlobalPresenter has stored them (SPUtil's preferences). */
    private final SharedPreferences.OnSharedPreferenceChangeListener regionsStored = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            // Unregisters only after a non-empty value is stored; an empty write of the key leaves
            // the listener waiting.
            if ("region_root".equals(key) && loadRegions()) {
                sp.unregisterOnSharedPreferenceChangeListener(this);
            }
        }
    };

    /**
     * Returns false without touching the wheels when nothing is stored; otherwise it replaces
     * provinces and rebuilds all three wheels at position 0.
     */
    private boolean loadRegions() {
        String json = SPUtil.getSharedSettingMode(this, "region_root", "");
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        provinces = JSON.parseArray(json, AddressRegionModel.class);
        mProvince.setViewAdapter(new ArrayAddressWheelAdapter<AddressRegionModel>(this, provinces));
        updateCities();
        return true;
    }

    /**
     * Returns null when the list is null or the wheel's position lies past its end. For example,
     * an empty city list with the wheel at 0 gives 0 >= 0, so null.
     */
    private static List<AddressRegionModel> children(List<AddressRegionModel> list, WheelView wheel) {
        if (list == null || wheel.getCurrentItem() >= list.size()) {
            return null;
        }
        return list.get(wheel.getCurrentItem()).getChildren();
    }

    /**
     * The city adapter must be set before updateDistricts runs, because setViewAdapter resets
     * mCity to 0 and updateDistricts reads that position.
     */
    private void updateCities() {
        mCity.setViewAdapter(new ArrayAddressWheelAdapter<AddressRegionModel>(this, children(provinces, mProvince)));
        updateDistricts();
    }

    /**
     * Goes two levels down, the current province's cities and then the current city's districts; a
     * null from either step goes straight to the adapter.
     */
    private void updateDistricts() {
        mDistrict.setViewAdapter(new ArrayAddressWheelAdapter<AddressRegionModel>(this,
                children(children(provinces, mProvince), mCity)));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // setViewAdapter sets the position without calling listeners, so rebuilding the city wheel
        // here does not re-enter onChanged.
        if (wheel == mProvince) {
            updateCities();
        } else if (wheel == mCity) {
            updateDistricts();
        }
    }

    /**
     * Uses the same bounds check as children but returns the entry itself.
     */
    private static AddressRegionModel current(List<AddressRegionModel> list, WheelView wheel) {
        return list == null || wheel.getCurrentItem() >= list.size() ? null : list.get(wheel.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_clear:
                setResult(RESULT_CLEAR, new Intent());
                finish();
                break;
            case R.id.txt_finish:
                AddressRegionModel p = current(provinces, mProvince);
                // With no province, as before the regions arrive, the tap is ignored and the
                // picker stays open.
                if (p == null) {
                    return;
                }
                AddressRegionModel c = current(p.getChildren(), mCity);
                // A missing city also skips the district lookup, and both end up as empty ids and
                // names instead of nulls.
                AddressRegionModel d = c == null ? null : current(c.getChildren(), mDistrict);
                DistrictsTransferModel m = new DistrictsTransferModel();
                m.pId = p.getId();
                m.pName = p.getName();
                m.cId = c == null ? "" : c.getId();
                m.cName = c == null ? "" : c.getName();
                m.dId = d == null ? "" : d.getId();
                m.dName = d == null ? "" : d.getName();
                setResult(RESULT_OK, new Intent().putExtra("data", m));
                finish();
                break;
            // Any other clicked view, here txt_cancle, cancels the picker.
            default:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // prefs is non-null only on the fetch path, the only path that registered regionsStored.
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(regionsStored);
        }
        super.onDestroy();
    }
}
