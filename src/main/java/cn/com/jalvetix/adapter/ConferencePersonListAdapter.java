/*
 * Edits the participant entries of a conference application, one row per entry, each with a
 * person-type picker and a count field. Tapping the picker records the row index and starts
 * PickerActivity1 for a result through the hosting ConferenceApplyEditActivity. The host then
 * reads getCurrentPosition to know which entry to update. The delete button removes an entry in
 * place and passes the ListView to UIUtils.resetListViewHeight. Each row's count field feeds edits
 * back into its entry through a MutableWatcher that is retargeted on every bind.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.workbench.ConferenceApplyEditActivity;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ConferenceApplyModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyItemView;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import java.util.ArrayList;
import java.util.List;

public class ConferencePersonListAdapter extends MyBaseAdapter<ConferenceApplyModel.JoinPerson> {
    /**
     * The host activity must check this same request code in its result handling to recognise a
     * person-type pick.
     */
    private final static int REQUESTCODE_CONFERENCE_PERSON = 234;
    private final DictPresenter dictPresenter;
    private int currentPosition;
    /**
     * Kept only so its height can be passed to UIUtils.resetListViewHeight after a row is deleted.
     */
    private ListView lv;


    public ConferencePersonListAdapter(Context context, List<ConferenceApplyModel.JoinPerson> dataSource, ListView lv) {
        super(context, dataSource);
        dictPresenter = new DictPresenter(context);
        this.lv=lv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ConferenceApplyModel.JoinPerson item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_conference_person, null);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.itemViewPersonType = (MyItemView) convertView.findViewById(R.id.itemview_person_type);
            // The watcher is created and attached only when a row is inflated. Later binds move it
            // with setPosition instead of adding new watchers, so a recycled field never has more
            // than this one watcher from this adapter.
            holder.mWatcher1 = new MutableWatcher(1);
            holder.etPersonAmount = (EditText) convertView.findViewById(R.id.et_person_amount);
            holder.etPersonAmount.addTextChangedListener(holder.mWatcher1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The first row never offers delete, so the delete button always leaves at least one
        // entry.
        if (position==0){
            holder.tvDelete.setVisibility(View.GONE);
        }else {
            holder.tvDelete.setVisibility(View.VISIBLE);
        }
        // Both click listeners are set again on every bind and capture this bind's position, so a
        // recycled row acts on its current entry.
        holder.itemViewPersonType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the picker starts, because the result arrives later in the host,
                // which needs to know which row asked.
                currentPosition = position;
                ArrayList<Item> list = new ArrayList<>();
                dictPresenter.getDataFromDict(list, "PARTICIPANTS_PERSON");
                // The options come from the dictionary under the key used below. The cast of
                // mContext requires the adapter to be built with a ConferenceApplyEditActivity as
                // its context.
                Intent intent = new Intent(mContext, PickerActivity1.class);
                intent.putExtra("first_list", list);

                ((ConferenceApplyEditActivity) mContext).startActivityForResult(intent, REQUESTCODE_CONFERENCE_PERSON);
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing by the captured position and then notifying makes the rows after it
                // bind again with positions one lower. For example, deleting row 1 of 3 makes the
                // old row 2 bind as position 1, and its watcher and listeners follow.
                getData().remove(position);
                notifyDataSetChanged();
                UIUtils.resetListViewHeight(lv);
            }
        });

        // An empty or null type shows a blank; otherwise the stored code is turned into its
        // display text through the same dictionary key the picker uses.
        if (TextUtils.isEmpty(item.personType)){
            holder.itemViewPersonType.setCenterText("");
        }else{
            holder.itemViewPersonType.setCenterText(dictPresenter.getDataValueFromDict(item.personType,"PARTICIPANTS_PERSON"));
        }

        // The watcher is switched off while the row is filled so the old row's data is not overwritten
        holder.mWatcher1.setActive(false);
        // A count of 0 is shown as an empty field. This matches the watcher, which stores an empty
        // field as 0, so the two convert back and forth without changing the value.
        if (item.personCount != 0) {
            holder.etPersonAmount.setText(item.personCount + "");
        } else {
            holder.etPersonAmount.setText("");
        }
        // The position is updated before the watcher is switched back on, so the first real edit
        // writes into this row's entry and not the one the recycled view showed before.
        holder.mWatcher1.setPosition(position);
        holder.mWatcher1.setActive(true);

        return convertView;
    }

    class ViewHolder {
        TextView tvDelete;
        MutableWatcher mWatcher1;
        EditText etPersonAmount;
        MyItemView itemViewPersonType;
    }

    /**
     * Returns the index of the row whose type picker was opened last, or 0 if no picker has been
     * opened yet.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Writes the count field's text back into the entry at mPosition whenever it changes, but only
     * while it is active. getView turns it off while it fills the field and sets its position.
     */
    class MutableWatcher implements TextWatcher {
        private int mPosition;
        private int type;

        public MutableWatcher(int type) {
            this.type = type;
        }


        void setPosition(int position) {
            mPosition = position;
        }

        /**
         * While false, changes to the text, including the ones getView makes itself, are ignored.
         */
        private boolean mActive;

        void setActive(boolean value) {
            mActive = value;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An emptied field stores 0, and any other text goes through Integer.parseInt; typing
            // "12", for example, stores 12. This relies on the field holding only digits within
            // int range, because other text makes parseInt throw.
            if (mActive) {
                if (TextUtils.isEmpty(editable.toString())) {
                    getData().get(mPosition).personCount = 0;
                } else {
                    getData().get(mPosition).personCount =Integer.parseInt(editable.toString());
                }
            }
        }
    }
}
