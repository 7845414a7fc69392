/*
 * Adapter that renders each ChannelInfoEntity as a row showing the channel name and an icon chosen
 * by the channel's numeric type. getView reuses recycled rows through a ViewHolder stored in the
 * view's tag, so a row's child views are looked up only once, when it is first inflated.
 */
package com.welmerix.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandy.android.fw2.utils.Helper;
import com.welmerix.sdk.entity.ChannelInfoEntity;
import com.welmerix.sdk.utils.ResUtils;

public class RechargeMethodAdapter extends AbstractAdapter<ChannelInfoEntity> {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public RechargeMethodAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available; the new row's views are found
        // once and cached in its tag for later reuse.
        if (Helper.isNull(convertView)) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(ResUtils.getLayoutId("evrelio_item_recharge_method"), null);
            viewHolder.txvRechargeMethodTitle = (TextView) convertView.findViewById(ResUtils.getIdentifier("evrelio_txv_recharge_method_title"));
            viewHolder.imvRechargeMethodIcon = (ImageView) convertView.findViewById(ResUtils.getIdentifier("evrelio_imv_recharge_method_icon"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChannelInfoEntity channelInfoEntity = getItem(position);
        int channelType = channelInfoEntity.getPayChannelType();
        String channelName = channelInfoEntity.getPayChannelName();
        viewHolder.txvRechargeMethodTitle.setText(channelName);
        // Types 1, 2, 3 and 6 each pick their own drawable by resource name; any other type falls
        // back to the same bank drawable as type 3.
        switch (channelType) {
            case 1:
                viewHolder.imvRechargeMethodIcon.setImageResource(ResUtils.getDrawableId("evrelio_recharge_method_alipay"));
                break;
            case 2:
                viewHolder.imvRechargeMethodIcon.setImageResource(ResUtils.getDrawableId("evrelio_recharge_method_wechat"));
                break;
            case 3:
                viewHolder.imvRechargeMethodIcon.setImageResource(ResUtils.getDrawableId("evrelio_recharge_method_bank"));
                break;
            case 6:
                viewHolder.imvRechargeMethodIcon.setImageResource(ResUtils.getDrawableId("evrelio_recharge_method_pptv"));
                break;
            default:
                viewHolder.imvRechargeMethodIcon.setImageResource(ResUtils.getDrawableId("evrelio_recharge_method_bank"));
                break;
        }
        return convertView;
    }


    /**
     * Holds the two row views so a recycled row can be refilled without repeated findViewById
     * calls.
     */
    static class ViewHolder {
        TextView  txvRechargeMethodTitle;
        ImageView imvRechargeMethodIcon;
    }
}
