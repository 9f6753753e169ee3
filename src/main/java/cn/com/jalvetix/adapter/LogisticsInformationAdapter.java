/*
 * Binds each logistics record to a list row showing its send time and its transport type, with the
 * type code turned into display text through a dictionary lookup under "TRANSPORT_TYPE". Each
 * bound row gets two click handlers. One opens a check dialog listing the record's materials as
 * "name     amount" lines. The other builds a LogisticsTransferModel and starts LogisticsActivity
 * with it under the "data" extra. A ViewHolder caches the row's four text views so recycled rows
 * skip inflation and view lookups.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.common.LogisticsActivity;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.LogisticsInformationModel;
import cn.com.jalvetix.model.LogisticsTransferModel;
import cn.com.jalvetix.presenter.DictPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息适配器
 */
public class LogisticsInformationAdapter extends MyBaseAdapter<LogisticsInformationModel> {
    /**
     * Created once from the constructor context and reused for every row's transport-type lookup.
     */
    private final DictPresenter dictPresenter;
    private MyDialogUtils dialogUtils;

    public LogisticsInformationAdapter(Context context, List<LogisticsInformationModel> list) {
        super(context, list);
        dictPresenter = new DictPresenter(context);
        dialogUtils = new MyDialogUtils(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A new row is inflated and its views are cached in a holder stored as the tag; a recycled
        // row reuses the holder it already carries.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_logistics_information, parent, false);
            viewHolder.time = view.findViewById(R.id.time);
            viewHolder.style = view.findViewById(R.id.style);
            viewHolder.logisticsMenu = view.findViewById(R.id.logistics_menu);
            viewHolder.logisticsProgress = view.findViewById(R.id.logistics_progress);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // When mData is null or empty, the row is returned with no text or listeners set by this
        // call.
        if (mData != null && mData.size() != 0) {
            LogisticsInformationModel logisticsInformationModel = mData.get(position);
            viewHolder.time.setText("寄送时间：" + logisticsInformationModel.sendTime);
            // The raw transportType code is mapped to display text; the raw code is still what the
            // progress handler branches on below.
            final String dataValueFromDict = dictPresenter.getDataValueFromDict(logisticsInformationModel.transportType, "TRANSPORT_TYPE");
            viewHolder.style.setText("运输方式：" + dataValueFromDict);
            //点击事件
            setClicker(viewHolder, logisticsInformationModel);
        }
        return view;
    }

    private void setClicker(ViewHolder viewHolder, final LogisticsInformationModel logisticsInformationModel) {
        // The material lines are built at bind time and captured by the menu listener, so the
        // dialog shows the materials as of the last bind; a null materialsList gives an empty
        // list.
        final List<String> item = new ArrayList<>();
        for (int i = 0; logisticsInformationModel.materialsList != null && i < logisticsInformationModel.materialsList.size(); i++) {
            if (logisticsInformationModel.materialsList != null) {
                String temp = logisticsInformationModel.materialsList.get(i).materialsName + "     " + logisticsInformationModel.materialsList.get(i).materialsAmount;
                item.add(temp);
            }
        }
        viewHolder.logisticsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a fresh dialog helper with the adapter's context and stores
                // it in the field, replacing the one made in the constructor.
                dialogUtils = new MyDialogUtils(mContext);
                dialogUtils.showCheckDialog(6, R.string.material_apply_menu, "", item, null, null, null, true, -1, 0);
            }
        });
        viewHolder.logisticsProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LogisticsActivity.class);
                LogisticsTransferModel logisticsTransferModel = new LogisticsTransferModel();

                // Transport type "0" becomes transferType 2, carrying the carrier's name and
                // phone. Any other value, null included, becomes transferType 1, carrying the
                // courier number with the raw transportType code as the company; for example "3"
                // gives type 1 with company "3".
                if ("0".equals(logisticsInformationModel.transportType)) {
                    logisticsTransferModel.transferType = 2;
                    logisticsTransferModel.transferPerson = logisticsInformationModel.transportName;
                    logisticsTransferModel.transferPhoneNum = logisticsInformationModel.transportPhone;
                } else {
                    logisticsTransferModel.transferType = 1;
                    logisticsTransferModel.transferNo = logisticsInformationModel.courierNumber;
                    logisticsTransferModel.transferCompany = logisticsInformationModel.transportType;
                }

                intent.putExtra("data", logisticsTransferModel);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Caches the row's text views so getView can look them up through the tag instead of searching
     * the layout again.
     */
    class ViewHolder {
        TextView time;
        TextView style;
        TextView logisticsMenu;
        TextView logisticsProgress;
    }
}
