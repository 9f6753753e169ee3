/*
 * Binds each contract to a row showing its name and number, plus its type and status titles.
 * Adapter type 1 hides the type and status views and type 2 shows them; a ViewHolder keeps
 * recycled rows from being inflated again.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ContractListItemModel;

import java.util.List;

public class MyContractListAdapter extends MyBaseAdapter<ContractListItemModel> {

    /**
     * Decides which columns show; values other than 1 and 2 leave visibility as it was in the
     * layout or the recycled row.
     */
    private int type;

    public MyContractListAdapter(Context context, List<ContractListItemModel> data, int type) {
        super(context, data);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContractListItemModel itemModel=getItem(position);
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= View.inflate(mContext, R.layout.item_contract_manage,null);
            holder.tvContractName= (TextView) convertView.findViewById(R.id.item_contract_name);
            holder.tvContractNo= (TextView) convertView.findViewById(R.id.item_contract_no);
            holder.tvContractType=(TextView) convertView.findViewById(R.id.tv_contract_type);
            holder.tvContractStatus= (TextView) convertView.findViewById(R.id.tv_contract_status);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind, even though the type never changes, so recycled rows
        // follow the adapter's mode.
        if(type == 1){
            holder.tvContractType.setVisibility(View.GONE);
            holder.tvContractStatus.setVisibility(View.GONE);
        }else if(type==2){
            holder.tvContractType.setVisibility(View.VISIBLE);
            holder.tvContractStatus.setVisibility(View.VISIBLE);
        }
        // A null item leaves all four texts as they were, which on a recycled row means another
        // contract's values.
        if(itemModel!=null){
            holder.tvContractName.setText(itemModel.name);
            holder.tvContractNo.setText(itemModel.contractNo);
            holder.tvContractType.setText(itemModel.contractTypeTitle);
            holder.tvContractStatus.setText(itemModel.statusTitle);
        }
        return convertView;
    }

    class ViewHolder{
        TextView tvContractName;
        TextView tvContractNo;
        TextView tvContractType;
        TextView tvContractStatus;
    }
}
