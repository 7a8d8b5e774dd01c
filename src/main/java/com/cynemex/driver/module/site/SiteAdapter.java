/*
 * Lists area rows in a RecyclerView. Each row shows a name and four count values from an AreaBean,
 * with backgrounds alternating by position. setSites replaces the backing list reference and
 * refreshes the whole list, and binding reads each row from that list by position.
 */
package com.cynemex.driver.module.site;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.drivercommon.data.bean.SiteBean;

import java.util.ArrayList;
import java.util.List;

import szaz.taxi.driver.R;

public class SiteAdapter extends RecyclerView.Adapter {
    /**
     * Starts as an empty list, so getItemCount is 0 until setSites is called.
     */
    private List<SiteBean.DATABean.AUTOINFOBean.AreaBean> sites;
    private Context context;
    private LayoutInflater inflater;
    public SiteAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        sites = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the parent only to obtain layout params, because RecyclerView attaches the
        // row itself.
        return new SiteHolder(inflater.inflate(R.layout.lay_site_item,viewGroup,false));
    }

    static class SiteHolder extends RecyclerView.ViewHolder{
        LinearLayout linBg;
        TextView tvName;

        TextView tvCarTotal;
        TextView tvCarNull;
        TextView tvCarWeight;
        TextView tvCarWaiting;
        SiteHolder(@NonNull View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);
            tvCarTotal = (TextView)itemView.findViewById(R.id.tv_car_total);
            tvCarNull = (TextView)itemView.findViewById(R.id.tv_car_null);
            tvCarWeight = (TextView)itemView.findViewById(R.id.tv_car_weight);
            tvCarWaiting = (TextView)itemView.findViewById(R.id.tv_car_waiting);
            linBg = (LinearLayout)itemView.findViewById(R.id.lin_bg);
        }
    }

    public void setSites(List<SiteBean.DATABean.AUTOINFOBean.AreaBean> sites) {
        // Keeps the caller's list rather than a copy. SiteFragment passes its own list, which it
        // later clears and refills, and it calls notifyDataSetChanged after clearing for that
        // reason.
        this.sites = sites;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        SiteHolder holder = (SiteHolder)viewHolder;
        SiteBean.DATABean.AUTOINFOBean.AreaBean bean = this.sites.get(i);

        // Positions 0, 2, 4 (the first, third and fifth rows) get the grey-white background;
        // positions 1, 3, 5 get white.
        if(i%2 == 0){
            //奇数行背景
            holder.linBg.setBackgroundColor(context.getResources().getColor(R.color.clr_greywhite));
        }else {
            holder.linBg.setBackgroundColor(context.getResources().getColor(com.cynemex.base.R.color.white));
        }

        holder.tvName.setText(bean.getName());
        holder.tvCarTotal.setText(bean.getAC());
        holder.tvCarNull.setText(bean.getEC());
        holder.tvCarWeight.setText(bean.getFC());
        holder.tvCarWaiting.setText(bean.getSC());

    }
}
