/*
 * Backs a single-choice list of payment methods. setData replaces the models, a row click flags
 * that model selected and all others not through notifySelect, and getCurrentPayWayType returns
 * the flagged model's payWay or TYPE_NONE. Row height adapts to the list's measured height: if the
 * default item height times the item count fits, rows keep the default; otherwise each row gets a
 * share of the list height, so about three or three and a half rows fill it. setListViewHeight
 * supplies that height and re-renders, at most 20 times per adapter. Each row click also sends an
 * analytics event named after the method.
 */
package com.welbevo.stsdk.pay.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.pay.model.PayWayModel;
import com.welbevo.stsdk.utils.STAnalyticsEventInvoke;

import java.util.ArrayList;
import java.util.List;

public class PayWayChooseAdapter extends BaseAdapter {
    /**
     * Codes matched against PayWayModel.payWay when picking the selected type and the analytics
     * label.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PAY_ZFB = 1;
    public static final int TYPE_PAY_WX = 2;
    public static final int TYPE_PAY_YSF = 3;
    public static final int TYPE_PAY_SM = 4;
    public static final int TYPE_PAY_ZFB_HK = 5;

    /**
     * Returned as is by getPayWayModelList, so outside changes to it show up on the next
     * notifyDataSetChanged.
     */
    private List<PayWayModel> payWayModelList = new ArrayList<>();

    public List<PayWayModel> getPayWayModelList() {
        return payWayModelList;
    }

    /**
     * After 20 accepted heights, new ones are ignored and rows keep sizing against the last
     * accepted height.
     */
    private static final int MAX_SET_LISTVIEW_HEIGHT_COUNT = 20;
    private int listViewHeight, setListViewHeightCount = 0;

    public void setListViewHeight(int listViewHeight) {
        // Zero or negative heights are neither stored nor counted toward the limit.
        if (listViewHeight > 0) {
            if (setListViewHeightCount < MAX_SET_LISTVIEW_HEIGHT_COUNT) {
                LOG.i("PAYWayAdapter", "setListViewHeight notifyDataSetChanged listViewHeight : " + listViewHeight + " setListViewHeightCount = " + setListViewHeightCount);
                this.listViewHeight = listViewHeight;
                notifyDataSetChanged();
                setListViewHeightCount++;
            } else {
                LOG.i("PAYWayAdapter", "setListViewHeight Do Nothing listViewHeight : " + listViewHeight + " setListViewHeightCount = " + setListViewHeightCount);
            }
        }
    }

    public void setData(List<PayWayModel> list) {
        // A null list keeps the current data; an empty list clears it.
        if (list != null) {
            payWayModelList.clear();
            payWayModelList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void notifySelect(PayWayModel select) {
        if (payWayModelList != null && payWayModelList.size() > 0) {
            for (PayWayModel wayModel : payWayModelList) {
                // Compares by reference, so select must be an element of this list; any other
                // object leaves every model unselected.
                wayModel.isSelect = (wayModel == select);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * If more than one model is flagged, the last one in list order wins; none flagged gives
     * TYPE_NONE.
     */
    public int getCurrentPayWayType() {
        int payWay = TYPE_NONE;
        if (payWayModelList != null && payWayModelList.size() > 0) {
            for (PayWayModel wayModel : payWayModelList) {
                if (wayModel.isSelect) {
                    payWay = wayModel.payWay;
                }
            }
        }
        return payWay;
    }


    @Override
    public int getCount() {
        return payWayModelList.size();
    }

    @Override
    public PayWayModel getItem(int position) {
        return payWayModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        PayWayViewHolder viewHolder;
        boolean defaultEnoughToShow;
        int adapterSize = payWayModelList.size();
        // Recycled rows reuse the holder stored in the tag instead of looking up the views again.
        if (convertView == null) {
            viewHolder = new PayWayViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "adapter_item_pay_way_select"), parent, false);
            viewHolder.payWayParentLl = convertView.findViewById(ResourceUtil.getId(context, "ll_pay_way_parent"));
            viewHolder.payWayNameTv = convertView.findViewById(ResourceUtil.getId(context, "tv_pay_way_name"));
            viewHolder.payWayIconIv = convertView.findViewById(ResourceUtil.getId(context, "iv_pay_way_icon"));
            viewHolder.payWaySelectIv = convertView.findViewById(ResourceUtil.getId(context, "image_pay_select_icon"));
            viewHolder.bottomLineView = convertView.findViewById(ResourceUtil.getId(context, "view_bottom_line"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PayWayViewHolder) convertView.getTag();
        }
        try {
            // The default row height comes from a dimension resource and is read again on every
            // bind.
            int singleItemDefaultHeight = context.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(context, "st_pay_item_way_default_height"));
            int defaultTotalHeight = singleItemDefaultHeight * adapterSize;
            LOG.i("PAYWayAdapter", "TotalSize defaultTotalHeight = " + defaultTotalHeight + " listViewHeight = " + listViewHeight);
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            // Example: default 60 px and 5 items give 300 px; a list height of 400 keeps 60 px
            // rows, as does a height of 0 (nothing set yet).
            if (listViewHeight <= 0 || defaultTotalHeight <= listViewHeight) {
                //Enough
                LOG.i("PAYWayAdapter", "Use Default Not Do Any");
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, singleItemDefaultHeight);
                } else {
                    layoutParams.height = singleItemDefaultHeight;
                }
                convertView.setLayoutParams(layoutParams);
                defaultEnoughToShow = true;
            } else {
                LOG.i("PAYWayAdapter", "Use Custom Way To Set");
                //直接设定高度
                float molecular;
                // Example: list height 350 with 5 items gives 350 / 3.5 = 100 px rows; with 3
                // items, 350 / 3 gives 116 px.
                if (adapterSize <= 3) {
                    molecular = 3f;
                } else {
                    molecular = 3.5f;
                }
                int itemHeight = (int) (listViewHeight / molecular);
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                } else {
                    layoutParams.height = itemHeight;
                }
                convertView.setLayoutParams(layoutParams);
                defaultEnoughToShow = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the row keeps its current layout params and is treated as fitting, so its
            // bottom line stays visible.
            defaultEnoughToShow = true;
        }

        // The bottom line is hidden only on the last row, and only when custom heights are in use
        // and there are more than three items.
        viewHolder.binView(context, defaultEnoughToShow || !(position == payWayModelList.size() - 1) || adapterSize <= 3, payWayModelList.get(position), PayWayChooseAdapter.this);

        return convertView;
    }


    static class PayWayViewHolder {
        LinearLayout payWayParentLl;
        TextView payWayNameTv;
        ImageView payWayIconIv;
        ImageView payWaySelectIv;
        View bottomLineView;

        /**
         * The click listener is set again on every bind because a recycled row can now show a
         * different model.
         */
        public void binView(Context context, boolean isShowBottomLineView, final PayWayModel payWayModel, final PayWayChooseAdapter payWayChooseAdapter) {

            payWayNameTv.setText(ResourceUtil.getString(context, payWayModel.payNameResName));
            payWayIconIv.setImageResource(ResourceUtil.getDrawableId(context, payWayModel.payIconResName));
            // Enabled is always the inverse of selected, so the icon's state list can tell the two
            // apart.
            payWaySelectIv.setEnabled(!payWayModel.isSelect);
            payWaySelectIv.setSelected(payWayModel.isSelect);
            payWayParentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These two lines still read the old flag; notifySelect then changes it and
                    // calls notifyDataSetChanged, and the rebind that follows sets the icon to the
                    // new state.
                    payWaySelectIv.setEnabled(!payWayModel.isSelect);
                    payWaySelectIv.setSelected(payWayModel.isSelect);
                    payWayChooseAdapter.notifySelect(payWayModel);
                    try {
                        Activity mActivity = null;
                        // A non-Activity context leaves mActivity null, and it is passed to
                        // reportClickEvent as null.
                        if (context instanceof Activity)
                            mActivity = (Activity) context;

                        // TYPE_NONE and any unlisted code send no analytics event.
                        if (payWayModel.payWay == TYPE_PAY_ZFB) {
                            STAnalyticsEventInvoke.reportClickEvent(mActivity, v, "支付", "点击", "收银台", "支付方式选择 - 支付宝");
                        } else if (payWayModel.payWay == TYPE_PAY_WX) {
                            STAnalyticsEventInvoke.reportClickEvent(mActivity, v, "支付", "点击", "收银台", "支付方式选择 - 微信");
                        } else if (payWayModel.payWay == TYPE_PAY_YSF) {
                            STAnalyticsEventInvoke.reportClickEvent(mActivity, v, "支付", "点击", "收银台", "支付方式选择 - 云闪付");
                        } else if (payWayModel.payWay == TYPE_PAY_SM) {
                            STAnalyticsEventInvoke.reportClickEvent(mActivity, v, "支付", "点击", "收银台", "支付方式选择 - 扫码支付");
                        } else if (payWayModel.payWay == TYPE_PAY_ZFB_HK) {
                            STAnalyticsEventInvoke.reportClickEvent(mActivity, v, "支付", "点击", "收银台", "支付方式选择 - 香港支付宝");
                        }
                    } catch (Throwable ignored) {

                    }
                }
            });
            bottomLineView.setVisibility(isShowBottomLineView ? View.VISIBLE : View.GONE);

        }
    }

}
