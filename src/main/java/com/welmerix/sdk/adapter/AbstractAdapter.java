/*
 * Base list adapter that keeps its rows in a private LinkedList and answers count, item and id
 * from it. Every mutator edits that list and then calls notifyDataSetChanged so the attached view
 * redraws; subclasses supply getView.
 */
package com.welmerix.sdk.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.tandy.android.fw2.utils.Helper;

import java.util.LinkedList;
import java.util.List;

/**
 * 列表适配器-基类
 *
 * @param <E>
 */
public abstract class AbstractAdapter<E> extends BaseAdapter {
    /** 上下文对象 */
    private Context       mContext;
    /** 对象列表数据 */
    private LinkedList<E> mListData = new LinkedList<>();

    public AbstractAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public E getItem(int position) {
        // Returns null only for an empty list; a position outside a non-empty list still throws
        // from LinkedList.get.
        return (Helper.isNotEmpty(mListData)) ? mListData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever rows are inserted or removed.
        return position;
    }

    /**
     * 刷新列表数据.
     *
     * @param data 新的列表数据.
     */
    public void refresh(List<E> data) {
        // Cleared first, so a null or empty argument leaves the adapter empty rather than
        // unchanged.
        mListData.clear();
        if (Helper.isNotEmpty(data)) {
            this.mListData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 局部刷新列表数据.
     *
     * @param object   新的对象数据.
     * @param position 对象在列表中的位置.
     */
    public void refresh(E object, int position) {
        this.mListData.set(position, object);
        notifyDataSetChanged();
    }

    /**
     * 在列表首部插入数据列表
     *
     * @param data 数据列表.
     */
    public void addHead(List<E> data) {
        if (Helper.isNotEmpty(data)) {
            this.mListData.addAll(0, data);
        }
        notifyDataSetChanged();
    }

    /**
     * 在列表尾部插入数据列表
     *
     * @param data 数据列表.
     */
    public void add(List<E> data) {
        if (Helper.isNotEmpty(data)) {
            this.mListData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 在列表首部插入数据对象
     *
     * @param object 数据对象.
     */
    public void add(E object) {
        // Inserts at index 0, the head of the list.
        add(object, 0);
    }

    /**
     * 在列表指定位置插入数据对象
     *
     * @param object   数据对象.
     * @param position 插入位置.
     */
    public void add(E object, int position) {
        // A null object is skipped, but the change notification is still sent.
        if (Helper.isNotNull(object)) {
            this.mListData.add(position, object);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除指定对象
     *
     * @param object 需要删除的对象
     */
    public void remove(E object) {
        // Uses equals and removes only the first match; nothing is notified when the object is
        // absent.
        if (mListData.contains(object)) {
            mListData.remove(object);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空列表.
     */
    public void clear() {
        if (!Helper.isNull(mListData)) {
            mListData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 清空列表.
     *
     * @param data 需要清空的对象列表.
     */
    public void clear(List<E> data) {
        if (!Helper.isEmpty(data)) {
            if (!Helper.isNull(mListData)) {
                // removeAll drops every element equal to any entry of data, duplicates included.
                mListData.removeAll(data);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live internal list, so edits made through it do not trigger
     * notifyDataSetChanged.
     */
    public LinkedList<E> getItemList() {
        return mListData;
    }
}
