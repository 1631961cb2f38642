/*
 * Shows a list of KeLogBean records in a RecyclerView, one kelog_mapping_item row each, and
 * forwards row taps to a listener. setData supplies the list and setOnItemClickListener the
 * listener. onBindViewHolder then fills each row's type, formatted time and level-coloured
 * description, using KeLogDataTransUtils for the time text. The holder looks up the three
 * TextViews once per row view.
 */
package com.cydetec.ljlog.logmapping

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydetec.ljlog.R

class KeLogItemAdapter : RecyclerView.Adapter<KeLogItemAdapter.OptionsViewHolder>() {
    var mOnItemClickListener: RecyclerViewOnItemClickListener? = null
    var keLogList:List<KeLogBean> = ArrayList<KeLogBean>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionsViewHolder {
        return  OptionsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.kelog_mapping_item, parent, false))
    }

    override fun getItemCount(): Int {
        return keLogList.size
    }

    override fun onBindViewHolder(holder: OptionsViewHolder, position: Int) {
        val keLogBean = keLogList.get(position)
        if(keLogBean == null){
            return
        }
        // The tap passes the position captured at bind time, and nothing happens while no listener
        // is set.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mOnItemClickListener?.onItemClick(v,position)
            }
        })

        holder.txtKelogLogType.text = keLogBean.keLogTypeStr
        if(keLogBean.valueBean != null && keLogBean.valueBean!!.time != null){
            // Only a present time is written, and a non-numeric time makes the formatter throw.
            val logTimeFormatStr = KeLogDataTransUtils.getLogTimeFormatStr(keLogBean.valueBean!!.time!!)
            holder.txtTime.text = logTimeFormatStr
        }
        holder.txtDesc.text = keLogBean.keLogDesc
        if(keLogBean.keLogLevelColor != null){
            // Color.parseColor throws IllegalArgumentException on a string it can't parse, such as
            // one without the leading #.
            holder.txtDesc.setTextColor(Color.parseColor(keLogBean.keLogLevelColor))
        }

    }

    // 设置数据
    public fun setData(data:List<KeLogBean>){
        // Only swaps the reference, so the rows change once RecyclerView is told of it, for
        // instance by notifyDataSetChanged.
        this.keLogList = data
    }

    inner class OptionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtKelogLogType:TextView = itemView.findViewById(R.id.txtKelogLogType)
        val txtTime:TextView = itemView.findViewById(R.id.txtTime)
        val txtDesc:TextView = itemView.findViewById(R.id.txtDesc)

    }

    /**
     * 设置item点击事件
     *
     * @param listener RecyclerViewOnItemClickListener 点击事件
     */
    fun setOnItemClickListener(listener: RecyclerViewOnItemClickListener) {
        this.mOnItemClickListener = listener
    }

    /**
     * item 点击事件接口
     */
    interface RecyclerViewOnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
