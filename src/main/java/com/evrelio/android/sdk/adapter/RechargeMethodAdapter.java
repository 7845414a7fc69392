/*
 * Binds the pay channel entries to the grid rows: each row shows the channel name and an icon
 * chosen by channel type. Rows are reused through a ViewHolder kept in the view tag. Items come
 * from the AbstractAdapter base through getItem.
 */
package com.evrelio.android.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelio.android.sdk.entity.ChannelInfoEntity;
import com.evrelio.android.sdk.utils.ResUtils;
import com.tandy.android.fw2.utils.Helper;
import com.welmerix.sdk.adapter.AbstractAdapter;

/**
 * 支付方式列表适配器 (Evrelio 支付渠道): 渠道名称和按渠道类型选择的图标.
 */
public class RechargeMethodAdapter extends AbstractAdapter<ChannelInfoEntity> {

    private LayoutInflater mLayoutInflater;

    public RechargeMethodAdapter(Context context) {
        super(context);
        // The inflater is created once here, not on each getView call.
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already has its holder in its tag, so findViewById runs only when a row
        // is first inflated.
        if (Helper.isNull(convertView)) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(ResUtils.getLayoutId("evrelio_item_recharge_method"), null);
            viewHolder.txvRechargeMethodTitle = (TextView) convertView.findViewById(ResUtils.getIdentifier("evrelio_txv_recharge_method_title"));
            viewHolder.imvRechargeMethodIcon = (ImageView) convertView.findViewById(ResUtils.getIdentifier("evrelio_imv_recharge_method_icon"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text and icon are set on every bind, not only on inflate, because a recycled row still
        // shows the previous channel's name and icon.
        ChannelInfoEntity channelInfoEntity = getItem(position);
        viewHolder.txvRechargeMethodTitle.setText(channelInfoEntity.getChannelName());
        // 1 支付宝, 2 微信, 6 PPTV, 其他 (3 银行卡等) 用银行卡图标
        switch (channelInfoEntity.getChannelType()) {
            // Type 3, and any type not listed here, falls to the bank icon; e.g. a type 4 channel
            // shows the bank icon.
            case 1:
                viewHolder.imvRechargeMethodIcon.setImageResource(ResUtils.getDrawableId("evrelio_recharge_method_alipay"));
                break;
            case 2:
                viewHolder.imvRechargeMethodIcon.setImageResource(ResUtils.getDrawableId("evrelio_recharge_method_wechat"));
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
     * A static nested class, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        TextView  txvRechargeMethodTitle;
        ImageView imvRechargeMethodIcon;
    }
}
