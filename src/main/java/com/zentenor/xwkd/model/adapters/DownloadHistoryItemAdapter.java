/*
 * Shows download history entries as RecyclerView rows with a checkbox per position for edit mode,
 * and opens an entry's file when its row is tapped outside edit mode. checkStates, keyed by
 * position, is filled in the constructor and during binds, written by the checkbox listener,
 * toggleItem and onLongClick, and scanned by hasCheckedItem, whose result each checkbox change
 * reports to the SelectionListener. The adapter also acts as click and long-click listener itself,
 * reading the row position from the view's tag.
 */
package com.zentenor.xwkd.model.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.util.ApkInstaller;
import com.zentenor.xwkd.fragments.DownloadHistoryFragment;
import com.zentenor.xwkd.model.items.DownloadHisitoryItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类的功能是将下载历史转换成列表的item项，然后由RecyclerView绑定显示
 */
public class DownloadHistoryItemAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * 下载项
     */
    private List<DownloadHisitoryItem> items;
    /**
     * 编辑模式
     */
    private boolean editMode = false;
    /**
     * 单击监听器
     */
    private ItemListener itemListener;
    /**
     * Told only whether any row is checked, not whether all are.
     */
    private SelectionListener selectionListener;
    /**
     * 复选框的选中状态
     */
    private Map<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();
    /**
     * Used solely to start the activity for a tapped row's file.
     */
    private Context context;

    /**
     * 该构造函数用于初始化数据，并初始化checkStates
     */
    public DownloadHistoryItemAdapter(List<DownloadHisitoryItem> items, Context context) {
        this.items = items;
        this.context=context;
        //所有数据刚初始化，全部都不选择，初始状态为false
        initCheckStates();
    }

    public void initCheckStates() {
        for (int i = 0; i < items.size(); i++) {
            checkStates.put(i, false);
        }
    }

    /**
     * 返回列表条目数
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * 当列表需要显示某一项的时候，该方法将数据赋值到控件中进行显示
     */
    public void bindItem(final ViewHolder holder, final int position) {
        DownloadHisitoryItem item = items.get(position);
        holder.titleView.setText(item.getFileName());
        holder.sizeView.setText(item.getSize());
        holder.timeView.setText(item.getDownloadTime());
        holder.iconView.setImageDrawable(item.getIcon());
        //编辑模式下需要将复选框显示
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        //编辑模式下将位置信息存入标签
        if (editMode) {
            // The tag is read back by onClick and onLongClick; outside edit mode it keeps the
            // recycled view's earlier value, if any.
            holder.rootView.setTag(position);
        }
        //将复选框的选中状态改变监听绑定到该方法上，这样是为了控制总的全选状态指示
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //当发生状态改变的时候需要改变数据数组中的对应项的状态，因为存在复用的问题，如果不改变这里的话，就会出现显示错乱的问题
                checkStates.put(position, isChecked);
                //通知监听器自身发生了改变
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(hasCheckedItem());
                }
            }
        });
        //此处是要给新建的复选框项初始赋默认值
        if (checkStates.get(position) == null) {
            checkStates.put(position, false);
        }
        holder.checkBox.setChecked(checkStates.get(position));

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gates on the static editMode of DownloadHistoryFragment, not this adapter's own
                // editMode, which only governs checkbox visibility.
                if (! DownloadHistoryFragment.editMode){
                    // Looks up the entry by the bind-time position and starts whatever intent
                    // ApkInstaller builds for its stored path.
                    Intent i=ApkInstaller.getFileIntent(items.get(position).getPath());
                    context.startActivity(i);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        //create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_history_item, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        if (itemListener != null) {
            // Unboxes the tag, so the view must carry an Integer position, which bindItem sets
            // only in edit mode.
            itemListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        //长按时重置所有选中状态
        initCheckStates();
        if (itemListener != null) {
            return itemListener.onItemLongClick(v, (Integer) v.getTag());
        }
        // With no ItemListener the long press is reported as not consumed.
        return false;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 转换编辑模式，即进入或退出编辑状态
     */
    public void toggleEditMode() {
        editMode = !editMode;
    }

    //判断是否有选中项
    public boolean hasCheckedItem() {
        boolean hasItem = false;
        // Assumes keys 0 to size-1 are all present; a gap makes get(i) null and the unboxing
        // throws.
        for (int i = 0; i < checkStates.size(); i++) {
            if (checkStates.get(i)) {
                hasItem = true;
                break;
            }
        }
        return hasItem;
    }

    /**
     * 改变一个条目的选中状态
     */
    public void toggleItem(int position) {
        //改变对应的条目状态
        if (checkStates.get(position)) {
            checkStates.put(position, false);
        } else {
            checkStates.put(position, true);
        }
        //通知视图更新
        notifyItemChanged(position);
    }

    /**
     * The live map is returned, so a caller's edits change the adapter's state.
     */
    public Map<Integer, Boolean> getCheckStates() {
        return checkStates;
    }

    /**
     * 该类是下载列表视图的ViewHolder内部类，用来完成对View中子控件的赋值
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView sizeView;
        private TextView timeView;
        private CheckBox checkBox;
        private View rootView;

        /**
         * Looks up the name, size, time, icon and checkbox views in the download_history_item
         * layout once, so binds can reuse them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.download_item_box);
            sizeView = (TextView) itemView.findViewById(R.id.tv_size);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            iconView = (ImageView) itemView.findViewById(R.id.download_item_img);
        }
    }

    public interface ItemListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    public interface SelectionListener {
        /**
         * 该接口方法会在改变选择的条目数量之后被调用
         * 当全部被选中、或者部分选中、或者全不选中的三种状态下该方法会被调用
         *
         * @param hasAnySelected 是否任意选中
         */
        void onSelectionChanged(boolean hasAnySelected);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
