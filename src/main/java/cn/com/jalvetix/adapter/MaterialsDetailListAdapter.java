/*
 * Shows the material detail rows of a materials application, either editable or read-only
 * depending on the type fixed at construction. In type 1 the rows are editable: tapping a row's
 * material area or delete button stores its position in currentPosition and posts an EventBus
 * event. The receiver of that event can read the position through getCurrentPosition and store the
 * picked names with setTypeOrName. Each row's amount and remark EditTexts carry a MutableWatcher
 * that writes the typed text back into that row's item. The watchers are switched off while
 * getView fills the fields, so text set by the code is not saved as user input. Other types show
 * the send amount and disable all edit fields.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.MaterialsApplyModel;
import cn.com.jalvetix.view.MyItemView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialsDetailListAdapter extends MyBaseAdapter<MaterialsApplyModel.MaterialsDetail> {

    /**
     * 1 means the editable mode; any other value shows rows read-only with the send amount
     * visible.
     */
    private int type;
    /**
     * The type and material names picked for each row (type 1), kept with the row's item so they
     * follow it when rows above are deleted.
     */
    private Map<MaterialsApplyModel.MaterialsDetail, String[]> names = new HashMap<>();
    /**
     * Position of the row whose delete button or material area was tapped last; it is 0 until the
     * first tap.
     */
    private int currentPosition;

    public MaterialsDetailListAdapter(Context context, List<MaterialsApplyModel.MaterialsDetail> data, int type) {
        super(context, data);
        this.type = type;
    }

    /**
     * Stores the pair under the item object now at mposition, replacing any earlier pair for that
     * item; getView reads it back as the type and name shown for that row.
     */
    public void setTypeOrName(String firstName, String secondName, int mposition) {
        names.put(getItem(mposition), new String[]{firstName, secondName});
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MaterialsApplyModel.MaterialsDetail itemModel = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_materials_detail, null);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.itemViewType= (MyItemView) convertView.findViewById(R.id.itemview_material_type);
            holder.itemViewName= (MyItemView) convertView.findViewById(R.id.itemview_material_name);
            // The two watchers are made once per inflated row and attached once, so each EditText
            // keeps a single watcher however often the row is recycled; getView only retargets
            // their position.
            holder.mWatcher1=new MutableWatcher(1);
            holder.mWatcher2=new MutableWatcher(2);
            holder.etApplyAmount= (EditText) convertView.findViewById(R.id.et_apply_amount);
            holder.etSendAmount= (EditText) convertView.findViewById(R.id.et_send_amount);
            holder.etRemark= (EditText) convertView.findViewById(R.id.et_remark);
            holder.llMaterial= ((LinearLayout) convertView.findViewById(R.id.ll_material));
            holder.rlSendAmount= ((RelativeLayout) convertView.findViewById(R.id.rl_send_amount));
            holder.etApplyAmount.addTextChangedListener(holder.mWatcher1);
            holder.etRemark.addTextChangedListener(holder.mWatcher2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind because a recycled row may carry the settings of another
        // position.
        if (type == 1) {
            holder.rlSendAmount.setVisibility(View.GONE);
            // The first row has no delete button, so the list can never be emptied through the UI.
            if (position == 0) {
                holder.tvDelete.setVisibility(View.GONE);
            } else {
                holder.tvDelete.setVisibility(View.VISIBLE);
            }

            // Each listener captures this bind's position, and rebinding the row replaces it; the
            // event carries no position, so the receiver must read getCurrentPosition.
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition = position;
                    EventBus.getDefault().post(Event.DELETE_MATERIALS_TYPE_NAME);
                }
            });
            holder.llMaterial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition = position;
                    EventBus.getDefault().post(Event.ADD_MATERIALS_TYPE_NAME);
                }
            });
        } else {
            holder.tvDelete.setVisibility(View.GONE);
            holder.rlSendAmount.setVisibility(View.VISIBLE);
            holder.llMaterial.setOnClickListener(null);
            // The type is fixed at construction, so rows never switch between modes and these
            // fields are never re-enabled.
            holder.etApplyAmount.setEnabled(false);
            holder.etSendAmount.setEnabled(false);
            holder.etRemark.setEnabled(false);
        }
        if (type == 1) {
            // In type 1 each row shows the names picked for its own item (none yet: empty).
            String[] picked = names.get(itemModel);
            holder.itemViewType.setCenterText(picked == null ? "" : picked[0]);
            holder.itemViewName.setCenterText(picked == null ? "" : picked[1]);
        } else {
            // If either value is empty, both views show a single space instead of a half-filled
            // pair.
            if(TextUtils.isEmpty(itemModel.materialsType)||TextUtils.isEmpty(itemModel.materialsName)){
                holder.itemViewType.setCenterText(" ");
                holder.itemViewName.setCenterText(" ");
            }else{
                holder.itemViewType.setCenterText(itemModel.materialsType);
                holder.itemViewName.setCenterText(itemModel.materialsName);
            }
        }
        // Switched off because setText fires afterTextChanged while the watcher still points at
        // its old position. For example, if a row is recycled from position 5 to 2 with the
        // watcher still on, item 5's amount would be overwritten with item 2's value.
        holder.mWatcher1.setActive(false);
        // An amount of 0 shows as an empty field, and the watcher maps an empty field back to 0,
        // so the two stay in step.
        if(itemModel.materialsAmount!=0){
            holder.etApplyAmount.setText(itemModel.materialsAmount +"");
        }else{
            holder.etApplyAmount.setText("");
        }
        holder.mWatcher1.setPosition(position);
        holder.mWatcher1.setActive(true);
        // The send amount has no watcher, so its field only displays the item's value and never
        // writes back.
        holder.etSendAmount.setText(itemModel.materialsSendAmount +"");
        holder.mWatcher2.setActive(false);
        holder.etRemark.setText(itemModel.remark);
        holder.mWatcher2.setPosition(position);
        holder.mWatcher2.setActive(true);
        return convertView;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    class ViewHolder {
        TextView tvDelete;
        MyItemView itemViewType;
        MyItemView itemViewName;
        LinearLayout llMaterial;
        RelativeLayout rlSendAmount;
        EditText etApplyAmount;
        EditText etSendAmount;
        EditText etRemark;
        MutableWatcher mWatcher1;
        MutableWatcher mWatcher2;
    }

    /**
     * Writes edits back into getData(): type 1 parses the amount field into materialsAmount, type
     * 2 copies the remark field into remark, both at the current mPosition.
     */
    class MutableWatcher implements TextWatcher {
        private int type;
        private int mPosition;
        private boolean mActive;

        public MutableWatcher(int type) {
            this.type = type;
        }

        void setPosition(int position) {
            mPosition = position;
        }

        void setActive(boolean mActive) {
            this.mActive = mActive;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // While inactive, text changes made by getView are ignored.
            if(mActive){
                if (type == 1) {
                    if (TextUtils.isEmpty(s.toString())) {
                        getData().get(mPosition).materialsAmount = 0;
                    } else {
                        // Integer.parseInt throws NumberFormatException on text that is not an
                        // int, for example text past the int range such as "99999999999".
                        getData().get(mPosition).materialsAmount = Integer.parseInt(s.toString());
                    }
                } else if (type == 2) {
                    getData().get(mPosition).remark=s.toString();
                }
            }
        }
    }
}
