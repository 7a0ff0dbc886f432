/*
 * Binds bookmark items to RecyclerView rows and tracks a checked flag for each position for edit
 * mode. checkStates, keyed by position from 0, is filled by the constructor and by each bind, read
 * by hasCheckedItem, and written by the checkbox listener, toggleItem and the select methods. Each
 * checkbox change recomputes allSelected and reports it, together with whether any row is checked,
 * to the SelectionListener; a row click passes the bound position to the ItemListener.
 * toggleEditMode only flips the flag, so rows show or hide their checkboxes when they are next
 * bound.
 */
package com.zentenor.xwkd.model.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.model.items.BookmarkItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书签界面的列表适配器
 * 该类的功能是将书签数据赋值给控件
 */
public class BookMarksItemAdapter extends RecyclerView.Adapter {
    /**
     * 书签数据
     */
    private List<BookmarkItem> bookmarks;
    /**
     * 编辑模式
     */
    private boolean editMode = false;
    /**
     * Recomputed on each checkbox change; with no bookmarks the loop never runs and the previous
     * value stays.
     */
    public boolean allSelected = false;
    /**
     * 单击监听器
     */
    private ItemListener itemListener;
    private SelectionListener selectionListener;
    /**
     * 复选框的选中状态
     */
    private Map<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();

    /**
     * 该构造函数用于初始化数据，并初始化checkStates
     */
    public BookMarksItemAdapter(List<BookmarkItem> bookmarks) {
        this.bookmarks = bookmarks;
        //所有数据刚初始化，全部都不选择，初始状态为false
        initCheckStates();
    }

    /**
     * Writes false for each current position; keys at or beyond the list size are left as they
     * are.
     */
    public void initCheckStates() {
        for (int i = 0; i < bookmarks.size(); i++) {
            checkStates.put(i, false);
        }
    }

    //判断是否有选中项
    public boolean hasCheckedItem() {
        boolean hasItem = false;
        // Stops at the first true entry, e.g. states false,true,false return true after two
        // checks.
        for (int i = 0; i < checkStates.size(); i++) {
            if (checkStates.get(i)) {
                hasItem = true;
                break;
            }
        }
        return hasItem;
    }

    /**
     * 返回书签列表条目数
     */
    public int getItemCount() {
        return bookmarks.size();
    }

    /**
     * 当列表需要显示某一项的时候，该方法将数据赋值到控件中进行显示
     */
    public void bindItem(final ViewHolder holder, final int position) {
        BookmarkItem item = bookmarks.get(position);
        holder.titleView.setText(item.getTitle());
        holder.iconView.setImageDrawable(item.getIcon());
        //编辑模式下需要将复选框显示
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        //编辑模式下将位置信息存入标签
        if (editMode) {
            // Outside edit mode the tag keeps whatever the recycled view held, possibly null,
            // which the click log then prints as null.
            holder.rootView.setTag(position);
        }
        //将单击监听器绑定到rootview上
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    //item的点击监听
                    Log.i("TAG", "onitemclick=======================" + (Integer) v.getTag());
                    itemListener.onItemClick(v, position);
                }
            }
        });
        //将复选框的选中状态改变监听绑定到该方法上，这样是为了控制总的全选状态指示
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //当发生状态改变的时候需要改变数据数组中的对应项的状态，因为存在复用的问题，如果不改变这里的话，就会出现显示错乱的问题
                checkStates.put(position, isChecked);
                //判断是否所有项都被选中，只有在全部被选中的情况下全选按钮状态才需要改变
                for (int i = 0; i < bookmarks.size(); i++) {
                    allSelected = true;
                    if (!checkStates.get(i)) {
                        allSelected = false;
                        break;
                    }
                }
                //通知监听器自身发生了改变
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(allSelected, hasCheckedItem());
                }
            }
        });
        //此处是要给新建的复选框项初始赋默认值
        if (checkStates.get(position) == null) {
            checkStates.put(position, false);
        }
        holder.checkBox.setChecked(checkStates.get(position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * 加载书签条目布局并创建ViewHolder
     */
    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        //create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookmark_row, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 设置新的选择监听器
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * 转换编辑模式，即进入或退出编辑状态
     */
    public void toggleEditMode() {
        editMode = !editMode;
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
     * 很简单，就是显式地将所有条目的选中状态设置为true。
     */
    public void selectAll() {
        Map<Integer, Boolean> checkstates;
        checkstates = this.getCheckStates();
        // Sets every mapped position to true and asks the list to rebind all rows, whose
        // setChecked calls fire the checkbox listener and so recompute allSelected.
        for (int i = 0; i < checkstates.size(); i++) {
            checkstates.put(i, true);
            BookMarksItemAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * 很简单，就是显式地将所有条目的选中状态设置为false
     */
    public void deselectAll() {
        Map<Integer, Boolean> checkstates;
        checkstates = this.getCheckStates();
        // Mirror of selectAll with false; the rebinds clear the visible boxes.
        for (int i = 0; i < checkstates.size(); i++) {
            checkstates.put(i, false);
            BookMarksItemAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * 清空所有选择
     */
    public void clearSelection() {
        // Unlike deselectAll this neither rebinds nor touches allSelected, so visible boxes keep
        // showing their old state until rebound.
        for (int i = 0; i < checkStates.size(); i++) {
            checkStates.put(i, false);
        }
    }

    /**
     * Returns the live map, so changes made by the caller alter the adapter's state directly.
     */
    public Map<Integer, Boolean> getCheckStates() {
        return checkStates;
    }

    /**
     * 这个接口是item被点击的Listener，当列表中的Item被单击的时候会被调用
     */
    public interface ItemListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    /**
     * 这是选择监听器，当Item被改变选中状态的时候需要通知用户选中状态
     */
    public interface SelectionListener {
        /**
         * 该接口方法会在改变选择的条目数量之后被调用
         * 当全部被选中、或者部分选中、或者全不选中的三种状态下该方法会被调用
         *
         * @param selectAll   是否全选
         * @param hasAnySelected 是否任意选中
         */
        void onSelectionChanged(boolean selectAll, boolean hasAnySelected);
    }

    /**
     * Caches the title, icon and checkbox views of an inflated bookmark_row layout together with
     * the row root, which carries the click listener and the tag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private CheckBox checkBox;
        private View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            titleView = (TextView) itemView.findViewById(R.id.bookmark_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.bookmark_item_box);
            iconView = (ImageView) itemView.findViewById(R.id.bookmark_icon);
        }
    }
}
